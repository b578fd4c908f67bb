/*
 * Reads QR codes continuously from a decorated barcode view and turns each new code into a chain
 * of asynchronous calls. First the session API validates the code, and the client data and session
 * token in its reply are stored in PreferencesManager. Next the initial configuration is fetched
 * with that token and saved, after which MainActivity initializes FaceTec; if that succeeded, the
 * document list is requested after a delay. Server errors and transport failures go to
 * MainActivity's genericError, and each callback checks isAdded first so replies for a detached
 * fragment are dropped. The camera follows the fragment lifecycle through onResume and onPause.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.ConfigApi;
import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.api.SessionApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.pojo.ResponseValidCode;
import isdigital.firmalo.pe.model.response.ResponseInitialConfig;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Tools;
import isdigital.firmalo.pe.util.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ScanQRFragment extends Fragment {

    /**
     * Kept from onCreateView so initilize can find the scanner view and so Snackbars have a view
     * to anchor to.
     */
    private View root_view;
    private ConfigApi configApi;
    private SessionApi sessionApi;
    private DocumentsApi documentscApi;
    private int statusCode;
    private String statusDescription;
    private BeepManager beepManager;
    /**
     * Last decoded text; setting it back to null lets the next read of the same code through.
     */
    private String lastText;
    private DecoratedBarcodeView barcodeView;
    /**
     * Shared by continuous and single decoding, so the duplicate filter below applies to both.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // lastText changes only when a different non-null text is read, so a code held in
            // front of the camera sends one request. Without network it is forgotten once the
            // message has gone, so the same code can be read again to retry.
            if (result.getText() == null || result.getText().equals(lastText)) {
                // Prevent duplicate scans
                return;
            }

            lastText = result.getText();
            Timber.e("lastText"+lastText);
            // isValidTextQR returns true for every input, so every new text goes on to the checks
            // below.
            if (isValidTextQR(lastText)) {
                // With no context, a fixed-text Snackbar is shown and lastText is not cleared, so
                // the same code is not sent again.
                if (getContext()!=null){
                    if (Util.verifyAvailableNetwork(getContext())){
                        sendRequestDataConsult(lastText);
                    }else {
                        Snackbar.make(root_view, Preferencias.getGenericMessageNoNetwork(), Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar barra, int evento) {
                                lastText = null;
                            }
                        }).show();
                    }
                }else{
                    Snackbar.make(root_view, "Por definir", Snackbar.LENGTH_SHORT).show();
                }
            }

            // Beeps and vibrates for every new distinct text, whether or not a request was sent.
            beepManager.playBeepSoundAndVibrate();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_scan_qr, container, false);
        return root_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initilize uses root_view, so it has to run after onCreateView has inflated the layout.
        initilize();
    }

    private void initilize(){
        configApi = RetrofitClient.getRetrofitInstanceInsolutions().create(ConfigApi.class);
        sessionApi = RetrofitClient.getRetrofitInstanceInsolutions().create(SessionApi.class);
        documentscApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);

        barcodeView = root_view.findViewById(R.id.barcode_scanner);
        barcodeView.setStatusText(Preferencias.getQRStatusLabel());
        // Continuous decoding keeps calling the callback while the camera runs; repeated frames of
        // the same code are filtered through lastText.
        barcodeView.decodeContinuous(callback);

        beepManager = new BeepManager(getActivity());

    }

    /**
     * Switches the view to a one-shot decode with the same callback, so the lastText filter still
     * applies.
     */
    public void triggerScan(View view) {
        barcodeView.decodeSingle(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // barcodeView is assigned in onViewCreated, which runs before onResume, so it is set here.
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    private boolean isValidTextQR(String lastText){
        // Por ahora todo es valido
        return true;
    }


    /**
     * First stage of the chain: opens a progress dialog, tags crash reports with the scanned code
     * and enqueues ValidCode.
     */
    private void sendRequestDataConsult(String code){
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        Call<ResponseValidCode> callValidCode = sessionApi.ValidCode(code);
        FirebaseUtil.setCustomKey("Código QR:",""+code);
        callValidCode.enqueue(new Callback<ResponseValidCode>() {
            @Override
            public void onResponse(Call<ResponseValidCode> call, Response<ResponseValidCode> response) {
                Timber.e("onResponse");
                DialogUtils.cerrarProgressDialog();
                // A reply for a screen already left (e.g. the device turned) is dropped.
                if (!isAdded()) return;
                if (response.body()!=null && response.isSuccessful() && response.code()==200){
                    if (response.body().getMo().getType().equals("success")) {
                        // The client is saved only when the document number is non-null and
                        // non-empty; otherwise the chain stops here with no message.
                        if (response.body().getDto().getNumerodocumento()!=null && !response.body().getDto().getNumerodocumento().equals("")){
                                        PreferencesManager.getInstance().setClientDni(response.body().getDto().getNumerodocumento());
                                        PreferencesManager.getInstance().setClientName(response.body().getDto().getNombres());
                                        PreferencesManager.getInstance().setClientLastname(response.body().getDto().getApellidosmaterno());
                                        PreferencesManager.getInstance().setClientFirstname(response.body().getDto().getApellidospaterno());
                                        PreferencesManager.getInstance().setKindOfDocument(response.body().getDto().getTipodocumentoid());
                                        PreferencesManager.getInstance().setGroupId(response.body().getDto().getGrupoid());
                                        PreferencesManager.getInstance().setUserId(response.body().getDto().getId());
                                        String token = response.body().getToken();
                                        PreferencesManager.getInstance().setTokenSession(token);
                                        // The full name is paternal then maternal surname joined
                                        // by one space: "X" and "Y" give "X Y".
                                        PreferencesManager.getInstance().setClientFullname(response.body().getDto().getApellidospaterno() + " " + response.body().getDto().getApellidosmaterno());
                                        PreferencesManager.getInstance().setCertificadoRemoto(response.body().getDto().getHasRemoteCert());

                                        // The token just stored is passed straight on, so the
                                        // configuration request uses the session opened by this
                                        // code.
                                        getInitialConfig(token);
                        }
                    }else{
                        Timber.e("goFragmentError");
                        ((MainActivity)getActivity()).genericError(requireContext());
                    }
                }else{
                    Timber.e("goFragmentError");
                    ((MainActivity)getActivity()).genericError(requireContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseValidCode> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir ValidCode");
                FirebaseUtil.setCustomKey("Error: ",""+t.getMessage());
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                ((MainActivity)getActivity()).genericError(requireContext());
            }
        });
    }

    /**
     * Second stage: fetches the initial configuration with the session token and, on success,
     * hands off to FaceTec initialization.
     */
    private void getInitialConfig(String tokenS){
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        Call<ResponseInitialConfig> callInitialConfig = configApi.getInitialConfig("Bearer "+tokenS,"Android");
        callInitialConfig.enqueue(new Callback<ResponseInitialConfig>() {
            @Override
            public void onResponse(Call<ResponseInitialConfig> call, Response<ResponseInitialConfig> response) {
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                if (response.body()!=null && response.isSuccessful() && response.code()==200){
                    ResponseInitialConfig responseI = response.body();
                    Timber.e("Guardando Config");
                    // The configuration is saved before FaceTec initialization starts, and the
                    // callback then checks the stored initialization flag.
                    Tools.saveConfigInitial(responseI);
                    ((MainActivity)getContext()).activarInicializacionFaceTec(()->{
                        if (!isAdded()) return;
                        // Reads the outcome that the initialization recorded in preferences; false
                        // leads to the generic error.
                        if (PreferencesManager.getInstance().getInitializedFacetecIsOk()){
                            DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
                            // The document list is fetched 2000 ms later with a progress dialog
                            // showing, unless the screen has been left by then.
                            new Handler().postDelayed(
                                    ()->{if (isAdded()) ((MainActivity)getContext()).obtenerListaDeDocumentos(requireContext(), requireActivity());},2000);
                        }else{
                            ((MainActivity)getActivity()).genericError(requireContext());
                        }

                    });
                }else {
                    Timber.e("Guardando Config else");
                    ((MainActivity)getActivity()).genericError(requireContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseInitialConfig> call, Throwable t) {
                // The dialog is closed before the isAdded check, so it is dismissed even when the
                // fragment is gone.
                DialogUtils.cerrarProgressDialog();
                t.printStackTrace();
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir InitialConfig");
                FirebaseUtil.setCustomKey("Error: ",""+t.getMessage());
                if (!isAdded()) return;
                ((MainActivity)getActivity()).genericError(requireContext());

            }
        });

    }

    /**
     * Shows a dialog whose single button only closes it.
     */
    private void dialogoNoVeridium(){
        DialogUtils.dialogoPositivo(requireContext(),false,"Lo sentimos","Aceptar",
                "En estos momentos no podemos atenderlo, inténtelo nuevamente mas tarde.",
                view -> {DialogUtils.cerrarDialog();});
    }
}
