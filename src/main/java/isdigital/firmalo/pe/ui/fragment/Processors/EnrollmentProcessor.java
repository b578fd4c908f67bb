/*
 * Launches a FaceTec session as soon as it is constructed, and when the SDK returns a completed
 * session it sends the scan data to a biometric API through Retrofit. Depending on the reply, it
 * either passes the returned scan-result blob back to the SDK or cancels the SDK. While the
 * request runs, five delayed posts on the main thread raise the SDK upload progress from 0.35 to
 * 0.95 over ten seconds, whether or not the reply has arrived. The outcome is kept in three flags
 * that the overridden getters return. Tokens and ids are read from the PreferencesManager
 * singleton, and an enrollment marker is written back to it.
 */
package isdigital.firmalo.pe.ui.fragment.Processors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecFaceScanProcessor;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecSDK;
import com.facetec.sdk.FaceTecSessionActivity;
import com.facetec.sdk.FaceTecSessionResult;
import com.facetec.sdk.FaceTecSessionStatus;

import isdigital.firmalo.pe.api.BiometricApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.response.ResponseFacialValidation;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class EnrollmentProcessor extends Processor implements FaceTecFaceScanProcessor {

    /**
     * Set to true only in the branch where the server reports a live, processed scan that matched.
     */
    private boolean isSuccess = false;
    private boolean isCancel = false;
    /**
     * Set to true only when the server processed a live scan but found no match; the reset at the
     * start of processing leaves this flag alone.
     */
    private boolean isNoHit = false;

    /**
     * Building the object is what starts the flow: any open progress dialog is closed, and this
     * instance is handed to the session as the processor the SDK will call back.
     */
    public EnrollmentProcessor(String sessionToken, Context context) {
        DialogUtils.cerrarProgressDialog();
        FaceTecSessionActivity.createAndLaunchSession(context, EnrollmentProcessor.this, sessionToken);
    }

    @Override
    public void processSessionWhileFaceTecSDKWaits(FaceTecSessionResult sessionResult, FaceTecFaceScanResultCallback faceScanResultCallback) {
        // Cancel case
        if (sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            // Any status other than a successful completion marks the run canceled and cancels the
            // SDK at once, so no request is sent.
            isSuccess = false;
            isCancel = true;
            faceScanResultCallback.cancel();
            DialogUtils.cerrarProgressDialog();
            return;
        }

        // Clears the flags left by an earlier run before the request starts; isNoHit keeps its old
        // value.
        isSuccess = false;
        isCancel = false;

        // Create the request parameters
        String auditTrailImage = sessionResult.getAuditTrailCompressedBase64()[0];
        String faceScan = sessionResult.getFaceScanBase64();
        // As with the full audit trail, only index 0 of the low-quality array is sent; an empty
        // array throws ArrayIndexOutOfBoundsException before any request is made.
        String lowQualityAuditTrailImage = sessionResult.getLowQualityAuditTrailCompressedBase64()[0];
        String faceTecAPIUserAgentString = FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId());
        // The orchestrator token becomes the last request argument; the bearer session token is
        // read separately inside sendRequestFacialValidation.
        String token = PreferencesManager.getInstance().getTokenOrquestador();

        // The call is enqueued asynchronously, so this method returns right after scheduling the
        // progress updates, and the SDK callback is completed later from the Retrofit callback.
        sendRequestFacialValidation(auditTrailImage, faceScan, lowQualityAuditTrailImage, faceTecAPIUserAgentString, token, faceScanResultCallback);

        // Timed steps at 2500, 4000, 5500, 7000 and 10000 ms; only this first step also replaces
        // the upload message with the configured text.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (faceScanResultCallback == null) {
                return;
            }
            faceScanResultCallback.uploadProgress(0.35f);
            faceScanResultCallback.uploadMessageOverride(Preferencias.getFaceTecUpdateMessageOverride());
        }, 2500);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (faceScanResultCallback == null) {
                return;
            }
            faceScanResultCallback.uploadProgress(0.55f);
        }, 4000);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (faceScanResultCallback == null) {
                return;
            }
            faceScanResultCallback.uploadProgress(0.75f);
        }, 5500);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (faceScanResultCallback == null) {
                return;
            }
            faceScanResultCallback.uploadProgress(0.85f); // Update the progress bar;
        }, 7000);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (faceScanResultCallback == null) {
                return;
            }
            faceScanResultCallback.uploadProgress(0.95f); // Update the progress bar;
        }, 10000);
    }

    @Override
    public boolean isSuccess() {
        // Read back after processing; false until the matching branch of the reply runs.
        return isSuccess;
    }

    @Override
    public boolean isCanceled() {
        return isCancel;
    }

    @Override
    public boolean isNoHit() {
        return isNoHit;
    }

    /**
     * Sends the bearer session token, group id, user id, two fixed values and the scan data. The
     * reply alone decides whether the SDK proceeds or is canceled.
     */
    private void sendRequestFacialValidation(String auditTrailImage, String faceScan, String lowQualityAuditTrailImage, String faceTecAPIUserAgentString, String token, FaceTecFaceScanResultCallback faceScanResultCallback) {
        Timber.e("ENVIANDO CARA");
        BiometricApi apiservice = RetrofitClient.getRetrofitInstanceInsolutions().create(BiometricApi.class);
        Call<ResponseFacialValidation> callValidation = apiservice.getFacialValidation("Bearer "+PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getGroupId(), PreferencesManager.getInstance().getUserId(),"FIRMALO_APP_ANDROID","false",auditTrailImage,faceScan,lowQualityAuditTrailImage,faceTecAPIUserAgentString,token);
        callValidation.enqueue(new Callback<ResponseFacialValidation>() {
            @Override
            public void onResponse(Call<ResponseFacialValidation> call, Response<ResponseFacialValidation> response) {
                // The progress dialog is closed for every HTTP reply, before any branching.
                DialogUtils.cerrarProgressDialog();
                // The body must be non-null and the status exactly 200; anything else cancels the
                // SDK.
                if (response.body()!=null && response.isSuccessful() && response.code()==200){
                    ResponseFacialValidation response2 = response.body();
                    if (response2.getMo().getType().equals("success")){
                        // The marker is stored as soon as the reply type is success, even when the
                        // liveness or match checks below then lead to a cancel.
                        PreferencesManager.getInstance().setLastprocessorEnrollment(true);
                        // Both the liveness and the processed flags must be true; otherwise the
                        // SDK is canceled without isNoHit being set.
                        if (response2.getDto().getLivenessCheck() && response2.getDto().getWasProcessed()){
                            if (response2.getDto().getSuccess()){
                                isSuccess = true;
                                FirebaseUtil.log("Sí hubo coincidencia");
                                // The success message is overridden before proceedToNextStep, so
                                // the result screen shown next uses the configured text.
                                FaceTecCustomization.overrideResultScreenSuccessMessage = Preferencias.getFaceTecResultScreenSuccessMessage();
                                faceScanResultCallback.proceedToNextStep(response2.getDto().getScanResultBlob());
                            }else{
                                FirebaseUtil.log("No hubo coincidencia");
                                // The match level is attached as a crash-report key so failed
                                // matches can be examined.
                                FirebaseUtil.setCustomKey("MatchLevel",""+response2.getDto().getMatchLevel());
                                isNoHit = true;
                                faceScanResultCallback.cancel();
                            }
                        }else {
                            faceScanResultCallback.cancel();
                        }
                    }else{
                        faceScanResultCallback.cancel();
                    }
                }else{
                    faceScanResultCallback.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseFacialValidation> call, Throwable t) {
                // On a transport failure, the error is logged before the dialog closes and the SDK
                // is canceled; the flags keep the false values set at the start.
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir FacialValidation");
                FirebaseUtil.setCustomKey("Error: ",""+t.getMessage());
                DialogUtils.cerrarProgressDialog();
                faceScanResultCallback.cancel();
            }
        });
    }
}
