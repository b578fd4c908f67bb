/*
 * Runs a combined face and document biometric session with the FaceTec SDK and sends each captured
 * scan to the backend for checking. Building the object sets Spanish upload messages and launches
 * the session at once, so the constructor starts the whole flow. The face scan arrives at
 * processSessionWhileFaceTecSDKWaits, which posts it to the enrollment endpoint. A passing result
 * is handed back through proceedToNextStep, and the document scan then arrives at
 * processIDScanWhileFaceTecSDKWaits, which posts it to the face-document match endpoint. Three
 * flags shared by both paths record the outcome, and callers read them through the Processor
 * methods.
 */
package isdigital.firmalo.pe.ui.fragment.Processors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecFaceScanProcessor;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecIDScanProcessor;
import com.facetec.sdk.FaceTecIDScanResult;
import com.facetec.sdk.FaceTecIDScanResultCallback;
import com.facetec.sdk.FaceTecIDScanStatus;
import com.facetec.sdk.FaceTecSDK;
import com.facetec.sdk.FaceTecSessionActivity;
import com.facetec.sdk.FaceTecSessionResult;
import com.facetec.sdk.FaceTecSessionStatus;

import isdigital.firmalo.pe.api.BiometricApi;
import isdigital.firmalo.pe.model.response.ResponseFacialDocument;
import isdigital.firmalo.pe.model.response.ResponseFacialEnrollment;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PhotoIDMatchProcessor extends Processor implements FaceTecFaceScanProcessor, FaceTecIDScanProcessor {
    /**
     * Set true only when the document check passes both liveness and the face match; every other
     * path leaves it false.
     */
    private boolean isSuccess = false;
    /**
     * True only when the SDK reports a non-successful face session or document scan status; a
     * server rejection or network failure leaves it false.
     */
    private boolean isCancel = false;
    /**
     * True only when the document check passed liveness but the face did not match the document.
     */
    private boolean isNoHit = false;

    /**
     * Sent as the orchestrator token with the document match request; the face enrollment request
     * reads its own token from PreferencesManager instead.
     */
    private String token;
    private BiometricApi biometricApi;

    public PhotoIDMatchProcessor(String sessionToken, String token, BiometricApi biometricApi, Context context) {
        this.token = token;
        this.biometricApi = biometricApi;

        Timber.e("PhotoIDMatchProcessor");

        // Twenty strings in five groups of four (uploading, still uploading, upload complete,
        // processing), one group each for the front side, back side, user confirmation, NFC and
        // document details steps.
        FaceTecCustomization.setIDScanUploadMessageOverrides(
                "Subiendo\nEncriptado\nDel Documento", "Todavía subiendo...", "Subida Completada", "Procesando Documento",
                "Subiendo\nencriptado\nreverso Documento", "Todavía subiendo...", "Subida Completada", "Procesando reverso Documento",
                "Subiendo\nConfirma Tu Información", "Todavía subiendo...", "Subida Completada", "Procesando...",
                "Subiendo encriptado\nDetalles NFC", "Todavía subiendo...", "Subida Completada", "Procesando\nDetalles NFC",
                "Subiendo Encriptado\nDetalles del Documento", "Todavía subiendo...", "Subida Completada", "Procesando\nDetalles del Documento");

        // This instance handles both the face scan and the ID scan of the session.
        FaceTecSessionActivity.createAndLaunchSession(context, PhotoIDMatchProcessor.this, PhotoIDMatchProcessor.this, sessionToken);
    }

    /**
     * Handles the face scan: a non-successful status ends the session locally, and otherwise the
     * scan and audit trail go to the enrollment endpoint while timers animate the upload bar.
     */
    @Override
    public void processSessionWhileFaceTecSDKWaits(FaceTecSessionResult sessionResult, FaceTecFaceScanResultCallback faceScanResultCallback) {
        // Any status other than SESSION_COMPLETED_SUCCESSFULLY marks the session canceled and
        // closes the progress dialog without contacting the server.
        if (sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            isSuccess = false;
            isCancel = true;
            faceScanResultCallback.cancel();
            DialogUtils.cerrarProgressDialog();
            return;
        }
        // Flags are reset before the request so that a previous attempt's outcome does not carry
        // into this one.
        isSuccess = false;
        isCancel = false;
        isNoHit = false;

        // Only the first audit trail image and the first low-quality audit trail image are sent;
        // indexing [0] requires both arrays to be non-empty.
        sendRequestFacialEnrollment(sessionResult.getFaceScanBase64(), sessionResult.getAuditTrailCompressedBase64()[0],
                sessionResult.getLowQualityAuditTrailCompressedBase64()[0], FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId()),
                PreferencesManager.getInstance().getTokenOrquestador(), faceScanResultCallback);

        // The five timers move the SDK upload bar on a fixed schedule, whatever the real request
        // is doing: 35% at 2.5 s, 55% at 4 s, 75% at 5.5 s, 85% at 7 s and 95% at 10 s. They never
        // reach 100%, which is left to the proceedToNextStep or cancel call in the response
        // handler.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (faceScanResultCallback == null) {
                return;
            }
            faceScanResultCallback.uploadProgress(0.35f);
            // Only the first timer also replaces the upload message, using the text stored in
            // Preferencias.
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
            faceScanResultCallback.uploadProgress(0.85f);
        }, 7000);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (faceScanResultCallback == null) {
                return;
            }
            faceScanResultCallback.uploadProgress(0.95f);
        }, 10000);
    }

    /**
     * Handles the document scan in the same way as the face path, but posts to the face-document
     * match endpoint and uses the constructor token.
     */
    @Override
    public void processIDScanWhileFaceTecSDKWaits(FaceTecIDScanResult idScanResult, FaceTecIDScanResultCallback idScanResultCallback) {
        if (idScanResult.getStatus() != FaceTecIDScanStatus.SUCCESS) {
            isSuccess = false;
            isCancel = true;
            idScanResultCallback.cancel();
            DialogUtils.cerrarProgressDialog();
            return;
        }
        // Reset again so that only this document attempt decides the outcome that callers read.
        isSuccess = false;
        isCancel = false;
        isNoHit = false;

        String idScanBase64 = idScanResult.getIDScanBase64();
        String userAgentDocument = FaceTecSDK.createFaceTecAPIUserAgentString(idScanResult.getSessionId());

        ArrayList<String> frontImagesCompressedBase64 = idScanResult.getFrontImagesCompressedBase64();
        ArrayList<String> backImagesCompressedBase64 = idScanResult.getBackImagesCompressedBase64();

        // An empty image list sends an empty string instead; for example, a scan with no back-side
        // images posts "" as the back image.
        String firstFrontImageCompressedBase64Document = frontImagesCompressedBase64.size() > 0 ? frontImagesCompressedBase64.get(0) : "";
        String firstBackImageCompressedBase64Document = backImagesCompressedBase64.size() > 0 ? backImagesCompressedBase64.get(0) : "";

        sendRequestMatchFacialDocument(idScanBase64, firstFrontImageCompressedBase64Document, firstBackImageCompressedBase64Document, userAgentDocument, token, idScanResultCallback);

        // Same fixed progress schedule as the face path, but without the message override.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (idScanResultCallback == null) {
                return;
            }
            idScanResultCallback.uploadProgress(0.35f);
        }, 2500);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (idScanResultCallback == null) {
                return;
            }
            idScanResultCallback.uploadProgress(0.55f);
        }, 4000);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (idScanResultCallback == null) {
                return;
            }
            idScanResultCallback.uploadProgress(0.75f);
        }, 5500);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (idScanResultCallback == null) {
                return;
            }
            idScanResultCallback.uploadProgress(0.85f);
        }, 7000);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (idScanResultCallback == null) {
                return;
            }
            idScanResultCallback.uploadProgress(0.95f);
        }, 10000);
    }

    @Override
    public boolean isSuccess() {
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
     * Posts the face scan with the session bearer token and the group and user ids from
     * PreferencesManager; enqueue runs the call in the background, and the outcome arrives in the
     * callback below.
     */
    private void sendRequestFacialEnrollment(String faceScanBase64, String auditTrailBase64, String lowQualityAuditTrailBase64, String userAgentFacial, String tokenOrquestador, FaceTecFaceScanResultCallback faceScanResultCallback) {
        Timber.e("ENVIANDO CARA");

        Call<ResponseFacialEnrollment> call =
                biometricApi.getEnrollment(
                        "Bearer " + PreferencesManager.getInstance().getTokenSession(),
                        PreferencesManager.getInstance().getGroupId(),
                        PreferencesManager.getInstance().getUserId(),
                        "FIRMALO_APP_ANDROID",
                        "false",
                        faceScanBase64,
                        auditTrailBase64,
                        lowQualityAuditTrailBase64,
                        userAgentFacial,
                        tokenOrquestador);

        call.enqueue(new Callback<ResponseFacialEnrollment>() {
            @Override
            public void onResponse(Call<ResponseFacialEnrollment> call, Response<ResponseFacialEnrollment> response) {
                // The progress dialog is closed before any branching, so every response outcome
                // dismisses it.
                DialogUtils.cerrarProgressDialog();
                // Only HTTP 200 with a body is accepted; a 204 or a 500, for example, falls
                // through to cancel.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    ResponseFacialEnrollment enrollment = response.body();
                    // Requires mo and its type to be present; the comparison is case-sensitive, so
                    // a type of "SUCCESS" cancels the session.
                    if(enrollment.getMo().getType().equals("success")) {
                        // All three of success, liveness check and processed must be true. For
                        // example, success true with liveness false cancels. On a pass, the
                        // server's scan result blob is handed back to the SDK so the session can
                        // continue.
                        if (enrollment.getDto().getSuccess() && enrollment.getDto().getLivenessCheck() && enrollment.getDto().getWasProcessed()) {
                            FirebaseUtil.log("Sí hubo coincidencia");
                            faceScanResultCallback.proceedToNextStep(enrollment.getDto().getScanResultBlob());
                        } else {
                            FirebaseUtil.log("No hubo coincidencia");
                            faceScanResultCallback.cancel();
                        }
                    } else {
                        faceScanResultCallback.cancel();
                    }
                } else {
                    faceScanResultCallback.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseFacialEnrollment> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir FacialValidation");
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                DialogUtils.cerrarProgressDialog();
                faceScanResultCallback.cancel();
            }
        });
    }

    private void sendRequestMatchFacialDocument(String idScanBase64, String firstFrontImageCompressedBase64Document, String firstBackImageCompressedBase64Document, String userAgentDocument, String tokenOrquestador, FaceTecIDScanResultCallback idScanResultCallback) {
        Timber.e("ENVIANDO DOCUMENTO");

        Call<ResponseFacialDocument> call =
                biometricApi.getFacialWithDocumentValidation(
                        "Bearer " + PreferencesManager.getInstance().getTokenSession(),
                        PreferencesManager.getInstance().getGroupId(),
                        PreferencesManager.getInstance().getUserId(),
                        "FIRMALO_APP_ANDROID",
                        "false",
                        idScanBase64,
                        firstFrontImageCompressedBase64Document,
                        firstBackImageCompressedBase64Document,
                        userAgentDocument,
                        tokenOrquestador);

        call.enqueue(new Callback<ResponseFacialDocument>() {
            @Override
            public void onResponse(Call<ResponseFacialDocument> call, Response<ResponseFacialDocument> response) {
                DialogUtils.cerrarProgressDialog();
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    ResponseFacialDocument document = response.body();
                    // Checks run in order: server type, then liveness, then match. Trace: type
                    // "success", liveness true, success false sets isNoHit and cancels; liveness
                    // false cancels with no flag set.
                    if(document.getMo().getType().equals("success")) {
                        if (document.getDto().getLivenessCheck()) {
                            if (document.getDto().getSuccess()) {
                                isSuccess = true;
                                FirebaseUtil.log("Sí coincidió su rostro con su Documento");
                                // The success screen text is a static SDK setting. It is set
                                // before proceedToNextStep so the result screen shows it, and it
                                // stays set for later sessions in this process.
                                FaceTecCustomization.overrideResultScreenSuccessMessage = Preferencias.getFaceTecResultScreenSuccessMessageMatchID();
                                idScanResultCallback.proceedToNextStep(document.getDto().getScanResultBlob());
                            } else {
                                FirebaseUtil.log("No hubo coincidencia");
                                // Stores the match level reported for the failed match as a
                                // Firebase custom key.
                                FirebaseUtil.setCustomKey("MatchLevel", "" + document.getDto().getMatchLevel());
                                isNoHit = true;
                                idScanResultCallback.cancel();
                            }
                        } else {
                            idScanResultCallback.cancel();
                        }
                    } else {
                        idScanResultCallback.cancel();
                    }
                } else {
                    idScanResultCallback.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseFacialDocument> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir MatchFacialDocument");
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                DialogUtils.cerrarProgressDialog();
                idScanResultCallback.cancel();
            }
        });
    }
}
