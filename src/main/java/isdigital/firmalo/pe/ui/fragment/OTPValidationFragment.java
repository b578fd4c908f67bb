/*
 * Runs the one-time-code step: as soon as the view is built, it asks the factor API to generate a
 * code, and the button later sends the typed code for validation. Both requests carry the session
 * token, group id and user id from PreferencesManager. The validation request also carries the
 * token that the generate reply stored there, so it relies on that earlier reply. Each request
 * opens a progress dialog that its callbacks and onDestroyView close. A validation reply either
 * opens a success dialog that hands over to MainActivity, counts down totalIntentosotp toward
 * another verification screen, or routes to the generic error fragment.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.FactorApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.pojo.ResponseGenerateOTPCode;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OTPValidationFragment extends Fragment {

    /**
     * Built in initialize before sendGenerateOTP is called at its end, so both requests always
     * find it set.
     */
    private FactorApi factorApi;
    private MaterialButton OTPValidationMainButton;
    private EditText OTPValidationMainInputHint;
    private TextView OTPValidationMessage;
    private String statusDescription;
    private int statusCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_otp_otc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize(view);
        FirebaseUtil.log("Inicializando vista de OTP-OTC");

    }

    /**
     * Texts come from Preferencias rather than layout strings. The order matters: the API must be
     * created before the automatic code request at the end.
     */
    private void initialize(View view){
        OTPValidationMainButton = view.findViewById(R.id.OTPValidationMainButton);
        OTPValidationMainButton.setText(Preferencias.getOTPValidationMainButton());
        factorApi = RetrofitClient.getRetrofitInstanceInsolutions().create(FactorApi.class);

        OTPValidationMainButton.setOnClickListener(clickedButton -> {
            if (Util.verifyAvailableNetwork(requireContext())) {
                // Disabling first blocks a second validation while one is pending. A reply that
                // arrives while the fragment is still added re-enables it, except after success
                // and after the last attempt is used up.
                OTPValidationMainButton.setEnabled(false);
                sendValidateOTP();
            } else {
                Snackbar.make(view, Preferencias.getGenericMessageNoNetwork(), Snackbar.LENGTH_SHORT).show();
            }
        });

        OTPValidationMainInputHint = view.findViewById(R.id.OTPValidationMainInputHint);
        OTPValidationMainInputHint.setHint(Preferencias.getOTPValidationMainInputHint());

        OTPValidationMessage = view.findViewById(R.id.OTPValidationMessage);
        OTPValidationMessage.setText(Preferencias.getOTPValidationMessage());


        // The OTC flag only swaps the message text; OTC and OTP use the same generate and validate
        // requests.
        if (PreferencesManager.getInstance().getFactorOtc()) {
            OTPValidationMessage.setText(Preferencias.getOTCValidationMessage());
        }

        // The code is requested automatically once per view creation. Without a network only a
        // Snackbar appears, and a later validation sends whatever OTP token getOtpToken() returns
        // at that time.
        if (Util.verifyAvailableNetwork(requireContext())) {
            sendGenerateOTP();
        } else {
            Snackbar.make(view, Preferencias.getGenericMessageNoNetwork(), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts at 3 for each fragment instance and is decremented only on reply code "-02403" when a
     * contingency flag is set. Trace: 3→2 shows messages 3/4 with "2", 2→1 shows messages 1/2 with
     * "1", and 1→0 runs the fallback branch.
     */
    private int totalIntentosotp = 3;

    private void sendGenerateOTP() {
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        Call<ResponseGenerateOTPCode> callResponse = factorApi.getGenerateOTP(
                "Bearer " + PreferencesManager.getInstance().getTokenSession(),
                PreferencesManager.getInstance().getGroupId(),
                PreferencesManager.getInstance().getUserId()
        );

        callResponse.enqueue(new Callback<ResponseGenerateOTPCode>() {
            @Override
            public void onResponse(Call<ResponseGenerateOTPCode> call, Response<ResponseGenerateOTPCode> response) {
                DialogUtils.cerrarProgressDialog();
                // A reply for a screen already left (e.g. the device turned) is dropped.
                if (!isAdded()) return;
                // Only an HTTP 200 reply with a body is examined. Any other status only closes the
                // dialog and leaves the screen as it is.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    if (response.body().getMo().getType().equals("success")) {
                        if (response.body().getDto().getCode() != null && !response.body().getDto().getCode().equals("")) {
                            // The token is stored only for code "1111". Another non-empty code
                            // neither stores a token nor navigates.
                            if (response.body().getDto().getCode().equals("1111")) {
                                // Guarda los datos para futuras validaciones
                                PreferencesManager.getInstance().setOtpToken(response.body().getDto().getToken());
                            }
                        } else {
                            navigateErrorGeneric();
                        }
                    } else {
                        navigateErrorGeneric();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGenerateOTPCode> call, Throwable throwable) {
                FirebaseUtil.recordException(throwable);
                FirebaseUtil.log("Error al consumir GenerarOTP");
                // Appending "" turns a null exception message into the text "null" instead of
                // passing null.
                FirebaseUtil.setCustomKey("Error: ", throwable.getMessage()+"");

                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                navigateErrorGeneric();
            }
        });
    }

    private void sendValidateOTP() {
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        // The text is sent exactly as typed, with no length or emptiness check, so an empty field
        // is still submitted.
        String otpCode = OTPValidationMainInputHint.getText().toString();

        Call<ResponseGenerateOTPCode> callResponse =
                factorApi.getValidateOTP(
                        "Bearer " + PreferencesManager.getInstance().getTokenSession(),
                        PreferencesManager.getInstance().getGroupId(),
                        PreferencesManager.getInstance().getUserId(),
                        otpCode,
                        PreferencesManager.getInstance().getOtpToken()
                );
        callResponse.enqueue(new Callback<ResponseGenerateOTPCode>() {
            @Override
            public void onResponse(Call<ResponseGenerateOTPCode> call, Response<ResponseGenerateOTPCode> response) {
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    if (response.body().getMo().getType().equals("success")) {
                        if (response.body().getDto().getCode() != null && !response.body().getDto().getCode().equals("")) {
                            if (response.body().getDto().getCode().equals("1111")) {
                                showDialogSuccess();
                            }else if (response.body().getDto().getCode().equals("-02403") ) {
                                if(PreferencesManager.getInstance().getFACTOR_Contingencia4F_OTP() ||
                                        PreferencesManager.getInstance().getFACTOR_ContingenciaFacial_OTP()){
                                    totalIntentosotp--;

                                    // Attempts still remain, so a Snackbar shows the remaining
                                    // count, using the singular message pair at 1, and the button
                                    // is enabled again for another try.
                                    if(totalIntentosotp!=0){
                                        if (totalIntentosotp == 1) {
                                            Snackbar.make(
                                                    requireView(),
                                                    Preferencias.getVeridiumAlertFailIdentification_1() + totalIntentosotp + Preferencias.getVeridiumAlertFailIdentification_2(),
                                                    Snackbar.LENGTH_SHORT
                                            ).show();
                                        } else {
                                            Snackbar.make(
                                                    requireView(),
                                                    Preferencias.getVeridiumAlertFailIdentification_3() + totalIntentosotp + Preferencias.getVeridiumAlertFailIdentification_4(),
                                                    Snackbar.LENGTH_SHORT
                                            ).show();
                                        }

                                        OTPValidationMainButton.setEnabled(true);
                                    }else{
                                        // No attempts are left, so the button stays disabled. The
                                        // fallback is tried in a fixed order: 4Finger if its
                                        // factor flag is set and its retries are above 0, then
                                        // Facial under the same test, otherwise evaluarRegresar on
                                        // MainActivity.
                                        OTPValidationMainButton.setEnabled(false);

                                        if(PreferencesManager.getInstance().getFactorForFinger() && PreferencesManager.getInstance().getTotalReintentos4Finger()>0 ){
                                            Snackbar.make(requireView(),
                                                    "Falló el proceso de autenticación, continuará con la validación 4Finger.",
                                                    Snackbar.LENGTH_SHORT).show();

                                            // The 1500 ms delay lets the Snackbar be seen before
                                            // navigating, unless the screen has been left by then.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isAdded()) App.goFragmentVeridium(requireActivity(), null);
                                                }
                                            }, 1500);
                                        }else if(PreferencesManager.getInstance().getFactorFacetec() && PreferencesManager.getInstance().getTotalReintentosFacial()>0){
                                            Snackbar.make(requireView(),
                                                    "Falló el proceso de autenticación, continuará con la validación Facial.",
                                                    Snackbar.LENGTH_SHORT).show();

                                            // Uses the same 1500 ms delay and isAdded guard as the
                                            // 4Finger path.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isAdded()) App.goFragmentFacetec(requireActivity(), null);
                                                }
                                            }, 1500);
                                        }else{

                                            Snackbar.make(requireView(),
                                                    "Falló el proceso de autenticación, no tiene disponible más intentos.",
                                                    Snackbar.LENGTH_SHORT).show();

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isAdded()) ((MainActivity)getActivity()).evaluarRegresar(requireActivity());
                                                 }
                                            }, 1500);
                                        }



                                    }

                                }else{
                                    // Without a contingency flag, totalIntentosotp is left
                                    // unchanged, so this path never runs out of attempts.
                                    OTPValidationMainButton.setEnabled(true);


                                    Snackbar.make(requireView(),
                                            "Falló el proceso de autenticación, por favor intente nuevamente.",
                                            Snackbar.LENGTH_SHORT).show();
                                }
                            }else{
                                // Any other non-empty code shows a Snackbar and then navigates
                                // straight to the error fragment.
                                OTPValidationMainButton.setEnabled(true);


                                Snackbar.make(getView(),
                                        "Falló el proceso de autenticación.",
                                        Snackbar.LENGTH_SHORT).show();


                                navigateErrorGeneric();
                            }
                        } else {
                            // A null or empty code counts as an unexpected reply.
                            OTPValidationMainButton.setEnabled(true);
                            navigateErrorGeneric();
                        }
                    } else {
                        OTPValidationMainButton.setEnabled(true);
                        navigateErrorGeneric();
                    }
                } else {
                    // A non-200 status or missing body only re-enables the button, with no message
                    // shown.
                    OTPValidationMainButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseGenerateOTPCode> call, Throwable throwable) {
                FirebaseUtil.recordException(throwable);
                FirebaseUtil.log("Error al consumir ValidarOTP");
                FirebaseUtil.setCustomKey( "Error: ", throwable.getMessage()+"");

                // The button is re-enabled before the isAdded check, so this step runs even when
                // the fragment has left.
                OTPValidationMainButton.setEnabled(true);

                // Dialog de loading
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                navigateErrorGeneric();

            }
        });
    }

    /**
     * The OTC flag is checked before the OTP flag. If neither is set, the dialog shows an empty
     * message.
     */
    private void showDialogSuccess() {
        String successMessage = "";
        if (PreferencesManager.getInstance().getFactorOtc()) {
            successMessage = getString(R.string.mensaje_app_otc_correcto);
        } else if (PreferencesManager.getInstance().getFactorOtp()) {
            successMessage = getString(R.string.mensaje_app_otp_correcto);
        }

        DialogUtils.dialogoExitoso(
                getContext(),
                false,
                "¡Listo!",
                successMessage,
                Preferencias.getDialogGenericAcceptButton(),
                clickedButton -> {
                    DialogUtils.cerrarDialog();
                    // The dialog is closed before the hand-over to MainActivity.
                    sendDocumentList();
                }
        );
    }

    /**
     * The fragment must be hosted by MainActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void sendDocumentList() {
        ((MainActivity)getActivity()).evaluarTipoPerfil(requireContext(),requireActivity());
    }

    /**
     * Called from callbacks only after their isAdded checks, so getActivity() still returns the
     * host there.
     */
    private void navigateErrorGeneric() {
        App.goFragmentError(getActivity(), null);
    }

    /**
     * Closes a progress dialog left open by a pending request. A late callback can still run after
     * this, and then only closes the dialog.
     */
    @Override
    public void onDestroyView() {
        Timber.e("onDestroyView");
        DialogUtils.cerrarProgressDialog();
        super.onDestroyView();
    }
}
