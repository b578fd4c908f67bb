/*
 * Runs the face check against an identity document. When the view is created, it fetches a facial
 * token from the biometric service. On success it builds a PhotoIDMatchProcessor from the session
 * token, the enrollment identifier and the same API object. onResume then reads the processor's
 * outcome once and routes the user onward, to OTP validation, or to a dialog that leads back
 * through MainActivity. The processor field links the asynchronous reply to the lifecycle callback
 * and is reset after use.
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
import isdigital.firmalo.pe.ui.fragment.Processors.PhotoIDMatchProcessor;
import isdigital.firmalo.pe.ui.fragment.Processors.Processor;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FacetecFragmentWithDocument extends Fragment {

    /**
     * Non-null only between a successful token reply and the next resume that reads its result.
     */
    private Processor latestProcessor;
    private BiometricApi biometricApi;

    @Override
    public void onResume() {
        super.onResume();

        if (latestProcessor != null) {
            // On success, the OTP and OTC factors decide the route. If both are off, the profile
            // is evaluated whatever the GPS factor says. If either is on, the contingency flag
            // picks profile evaluation; without that flag the OTP screen opens. For example, OTC
            // on with contingency off goes to OTP validation.
            if (latestProcessor.isSuccess()) {
                Timber.e("latestProcessor.isSuccess()");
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
            // Reset so the same outcome is not handled again on a later resume.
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
        // Created before the token call, which uses it; the processor later receives the same
        // instance.
        biometricApi = RetrofitClient.getRetrofitInstanceInsolutions().create(BiometricApi.class);
        createSessionTokenOrquestador();
    }

    private void createSessionTokenOrquestador() {
        // The progress dialog is closed at the top of both callbacks so it disappears even when
        // the fragment is gone.
        DialogUtils.genericProgressDialog(requireContext(), Preferencias.getDialogProgressGenericMessage(), false);
        Call<ResponseFacialToken> call = biometricApi.getTokenFacial("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getGroupId(), PreferencesManager.getInstance().getUserId(), "");
        call.enqueue(new Callback<ResponseFacialToken>() {
            @Override
            public void onResponse(Call<ResponseFacialToken> call, Response<ResponseFacialToken> response) {
                DialogUtils.cerrarProgressDialog();
                // A reply for a screen already left (e.g. the device turned) is dropped.
                if (!isAdded()) return;
                // Requires a body, a successful flag and exactly code 200; anything else shows the
                // generic retry message.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    ResponseFacialToken returnedData = response.body();
                    // Only the literal type "error" is treated as a rejection, with its message
                    // list logged. Every other type goes on to read the dto.
                    if (returnedData.getMo().getType().equals("error")) {
                        FirebaseUtil.log("Error al obtener el token");
                        FirebaseUtil.setCustomKey("Error ", "" + response.body().getMo().getListMessage());
                        DialogoNoCoincidencia(Preferencias.getGenericMessageErrorTryAgain());
                    } else {
                        String enrollmentIdentifier = returnedData.getDto().getToken();
                        String sessionToken = returnedData.getDto().getSessionToken();
                        // The enrollment identifier is both stored in preferences and passed to
                        // the processor together with the session token.
                        PreferencesManager.getInstance().setTokenOrquestador(enrollmentIdentifier);
                        latestProcessor = new PhotoIDMatchProcessor(sessionToken, enrollmentIdentifier, biometricApi,getContext());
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
     * Shared by every failure route. The title and button text are fixed, the body is the given
     * message, and the button closes the dialog before MainActivity handles the way back.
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
