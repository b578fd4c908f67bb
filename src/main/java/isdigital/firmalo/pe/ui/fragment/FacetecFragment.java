/*
 * Runs the face-check step. When the view is created, it asks the biometric service for a facial
 * token. On success it stores the returned token and builds an EnrollmentProcessor from the
 * session token. onResume later reads that processor's outcome and sends the user on through
 * MainActivity's profile evaluation, to the OTP validation screen, or to a dialog that takes them
 * back. The processor field is the only state shared between the network callback and the
 * lifecycle method, and it is cleared once its outcome is handled.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.BiometricApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.response.ResponseFacialToken;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.fragment.Processors.EnrollmentProcessor;
import isdigital.firmalo.pe.ui.fragment.Processors.Processor;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacetecFragment extends Fragment {

    /**
     * Assigned only after a successful token reply. While it is null, onResume has nothing to act
     * on.
     */
    private Processor latestProcessor;
    private BiometricApi biometricApi;
    private int statusCode;
    private String statusDescription;

    @Override
    public void onResume() {
        super.onResume();

        if (latestProcessor != null) {
            // With neither the OTP nor the OTC factor on, the profile is evaluated whatever the
            // GPS factor holds. With either one on, the facial-contingency flag leads to profile
            // evaluation; without it the OTP screen opens. For example, OTP on and contingency off
            // leads to OTP validation.
            if (latestProcessor.isSuccess()) {
                if (!PreferencesManager.getInstance().getFactorOtp() && !PreferencesManager.getInstance().getFactorOtc()) {
                    if (PreferencesManager.getInstance().getFactorGps()) {
                        ((MainActivity) getActivity()).evaluarTipoPerfil(requireContext(), requireActivity());
                    } else {
                        ((MainActivity) getActivity()).evaluarTipoPerfil(requireContext(), requireActivity());
                    }
                } else {
                    if (PreferencesManager.getInstance().getFACTOR_ContingenciaFacial_OTP()) {
                        ((MainActivity) getActivity()).evaluarTipoPerfil(requireContext(), requireActivity());
                    } else {
                        App.goFragmentValidateOTP(requireActivity(), null);
                    }
                }
            } else if (latestProcessor.isCanceled()) {
                DialogoNoCoincidencia(Preferencias.getFaceTecCancelCapture());
            } else if (latestProcessor.isNoHit()) {
                DialogoNoCoincidencia(Preferencias.getFaceTecNoHitDialogBody());
            } else {
                DialogoNoCoincidencia(Preferencias.getGenericMessageErrorTryAgain());
            }

            // Clearing the processor means a later resume does not repeat the navigation or the
            // dialog for the same outcome.
            latestProcessor = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_facetec, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initialize();

        FirebaseUtil.log("Inicializando vista de Facetec");
    }

    private void initialize() {
        // The API object has to exist before the token request below, which calls it.
        biometricApi = RetrofitClient.getRetrofitInstanceInsolutions().create(BiometricApi.class);
        createSessionTokenOrquestador();
    }

    private void createSessionTokenOrquestador() {
        // Both callbacks close this progress dialog before the attached check, so the dialog does
        // not stay open after the request ends.
        DialogUtils.genericProgressDialog(requireContext(), Preferencias.getDialogProgressGenericMessage(), false);
        Call<ResponseFacialToken> call = biometricApi.getTokenFacial("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getGroupId(), PreferencesManager.getInstance().getUserId(), "");
        call.enqueue(new Callback<ResponseFacialToken>() {
            @Override
            public void onResponse(Call<ResponseFacialToken> call, Response<ResponseFacialToken> response) {
                DialogUtils.cerrarProgressDialog();
                // A reply for a screen already left (e.g. the device turned) is dropped.
                if (!isAdded()) return;
                // A reply counts only with a non-null body and HTTP 200. Any other status,
                // including other 2xx codes, falls to the generic retry dialog.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    ResponseFacialToken returnedData = response.body();
                    // A message type of "error" is logged together with its message list. Any
                    // other type is taken as a valid token reply.
                    if (returnedData.getMo().getType().equals("error")) {
                        FirebaseUtil.log("Error al obtener el token");
                        FirebaseUtil.setCustomKey("Error ", "" + response.body().getMo().getListMessage());
                        DialogoNoCoincidencia(Preferencias.getGenericMessageErrorTryAgain());
                    } else {
                        String enrollmentIdentifier = returnedData.getDto().getToken();
                        String sessionToken = returnedData.getDto().getSessionToken();
                        // The dto token is kept in preferences as the orchestrator token, while
                        // the separate session token is handed to the processor.
                        PreferencesManager.getInstance().setTokenOrquestador(enrollmentIdentifier);
                        latestProcessor = new EnrollmentProcessor(sessionToken, getContext());
                    }
                } else {
                    DialogoNoCoincidencia(Preferencias.getGenericMessageErrorTryAgain());
                }
            }

            @Override
            public void onFailure(Call<ResponseFacialToken> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir TokenFacial");
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                DialogoNoCoincidencia(Preferencias.getGenericMessageErrorTryAgain());
            }
        });
    }

    /**
     * Every failure path uses this dialog, not only a no-hit. The title and button always come
     * from the no-hit texts and only the body varies. Pressing the button closes the dialog and
     * asks MainActivity to go back.
     */
    private void DialogoNoCoincidencia(String message) {
        DialogUtils.dialogoCompleto(requireContext(), false,
                Preferencias.getFaceTecNoHitDialogTittle(),
                Preferencias.getFaceTecNoHitDialogButton(),
                message,
                view -> {
                    DialogUtils.cerrarDialog();
                    ((MainActivity) getActivity()).evaluarRegresar(requireActivity());
                });
    }
}
