/*
 * Shows the client's identity and two server-suggested fingers, one per hand, lets the user pick
 * one, captures it with the Veridium SDK and sends the encrypted raw image to the biometric API
 * for validation. On view creation the views and Retrofit services are bound, the client data is
 * filled from PreferencesManager, the suggested fingers are requested and the SDK is configured.
 * The capture button proceeds only once a finger is chosen, the network is up and the camera
 * permission is granted. The chosen finger code (1–5 right, 6–10 left) is written to
 * PreferencesManager, and the capture, the result handler and the validation call all read it back
 * from there. The capture result reaches customCaptureHandler through onActivityResult. A
 * validation reply then either opens the success dialog that routes to the next factor or counts
 * down the stored retry budget.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.veridiumid.sdk.IVeridiumSDK;
import com.veridiumid.sdk.VeridiumSDK;
import com.veridiumid.sdk.fourf.ExportConfig;
import com.veridiumid.sdk.licensing.exception.LicenseException;
import com.veridiumid.sdk.model.biometrics.packaging.IBiometricFormats;
import com.veridiumid.sdk.model.biometrics.results.BiometricResultsParser;
import com.veridiumid.sdk.model.biometrics.results.handling.IBiometricResultsHandler;

import insolutions.veridium.insolutionsveridiumsdk.ISVeridiumTracker;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.BiometricApi;
import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.api.SessionApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.pojo.Response4FValidation;
import isdigital.firmalo.pe.model.response.ResponseBestfingerprint;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.util.AESHelper;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.Constantes;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Util;
import isdigital.firmalo.pe.util.XXPermisosUtils;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Fragment de la biometria Veridium
 */
public class VeridiumFragment extends Fragment {

    /**
     * Inflated layout kept from onCreateView; the Snackbars use this field because onViewCreated's
     * parameter of the same name shadows it.
     */
    private View root_view;
    private MaterialButton VeridiumMainButton;
    private TextView VeridiumHeaderLabel1, VeridiumHeaderLabel2;
    private TextView VeridiumSuggestedGootprintsHeaderLabel, VeridiumSuggestedGootprintsBodyLabel;
    private EditText _dniClienteText, _nombresClienteText, _apellidosClienteText;

    private TextView _huellaDerechaText;

    private TextView _huellaIzquierdaText;

    private TextView _comentarioText;

    private BiometricApi biometricApi;
    private DocumentsApi documentscApi;

    private SessionApi sessionApi;
    /**
     * Stays null when fetching the SDK singleton throws, and requestCaptureFingers checks it
     * before exporting.
     */
    private IVeridiumSDK mBiometricSDK;
    /**
     * Finger codes last shown by asignarManosInterfaz, rightHand in 1–5 and leftHand in 6–10; the
     * tap listeners copy one of them into the selection.
     */
    private int rightHand, leftHand;
    /**
     * 99 means no finger chosen yet, and the main button's listener refuses to capture while it
     * holds this value. It keeps that value if the suggested-finger request never succeeds,
     * because only a tap on a loaded finger changes it.
     */
    private int codigodedoSeleccionado = 99;
    private String descripcionDedoSeleccionado;
    private int statusCode;
    private String statusDescription;
    /**
     * Set to 1 when fetching the SDK throws LicenseException; onActivityResult then shows a Toast
     * instead of parsing a capture.
     */
    private int veridiumError = 0;
    /**
     * Remaining validation attempts, loaded from PreferencesManager in initialize and written back
     * after each counted rejection, so the count carries over when this screen is opened again.
     */
    private int totalIntentos4Finger = 0;

    /**
     * Copied from MainActivity in initialize and handed to ExportConfig in inicializarSDKVeridium,
     * so initialize has to run first.
     */
    private boolean livenessEstado, livenessBeta;
    private int livenessNivel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root_view = inflater.inflate(R.layout.fragment_veridium, container, false);
        return root_view;
    }

    /**
     * The order of steps matters: initialize binds the views and builds biometricApi, which
     * setDataQR, the suggested-finger request and the SDK setup all rely on.
     */
    @Override
    public void onViewCreated(@NonNull View root_view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root_view, savedInstanceState);
        // Consumimos los Servicios

        initialize(root_view);

        // Writes into the EditTexts bound by initialize, so it must follow it.
        setDataQR();

        // Without a network the suggested fingers never load, so no finger can be chosen and the
        // button only shows the select-hands message.
        if (Util.verifyAvailableNetwork(root_view.getContext())) {
            sendRequestBestfinferprint();
        } else {
            Snackbar.make(this.root_view, Preferencias.getGenericMessageNoNetwork(), BaseTransientBottomBar.LENGTH_SHORT).show();
        }

        // Runs after initialize has copied the liveness settings, which this method passes to
        // ExportConfig.
        inicializarSDKVeridium();

        VeridiumMainButton.setOnClickListener(v -> {
            // A finger must have been tapped (code not 99) and the network must be up, since a
            // successful capture is followed at once by a validation call.
            if (codigodedoSeleccionado != 99) {
                if (Util.verifyAvailableNetwork(requireContext())) {
                    permisoCamara();
                } else {
                    Snackbar.make(this.root_view, Preferencias.getGenericMessageNoNetwork(), BaseTransientBottomBar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(this.root_view, getString(R.string.mensaje_app_seleccionar_manos), BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks for the camera permission through XXPermisosUtils. Only a grant leads to
     * requestCaptureFingers; a denial passes the permission to evaluatePermission and then calls
     * goToConfig.
     */
    private void permisoCamara() {
        XXPermisosUtils.permisoCamara(requireContext(), (permission, isGranted) -> {
            if (isGranted) {
                requestCaptureFingers();
            } else {
                XXPermisosUtils.evaluatePermission(permission, requireActivity());
                DialogUtils.goToConfig(requireActivity());
            }
        });
    }

    /**
     * Binds every view used later, builds the API services and loads the retry count and liveness
     * settings; the other methods depend on this having run.
     */
    private void initialize(View root_view) {
        _comentarioText = root_view.findViewById(R.id.lblVerifComment);
        _huellaDerechaText = root_view.findViewById(R.id.lblHuellaDer);
        _huellaIzquierdaText = root_view.findViewById(R.id.lblHuellaIzq);
        VeridiumMainButton = root_view.findViewById(R.id.VeridiumMainButton);
        _dniClienteText = root_view.findViewById(R.id.txtDNIQR);
        _nombresClienteText = root_view.findViewById(R.id.txtNombresQR);
        _apellidosClienteText = root_view.findViewById(R.id.txtApellidosQR);
        VeridiumHeaderLabel1 = root_view.findViewById(R.id.VeridiumHeaderLabel1);
        VeridiumHeaderLabel2 = root_view.findViewById(R.id.VeridiumHeaderLabel2);
        VeridiumSuggestedGootprintsHeaderLabel = root_view.findViewById(R.id.VeridiumSuggestedGootprintsHeaderLabel);
        VeridiumSuggestedGootprintsBodyLabel = root_view.findViewById(R.id.VeridiumSuggestedGootprintsBodyLabel);


        biometricApi = RetrofitClient.getRetrofitInstanceInsolutions().create(BiometricApi.class);
        documentscApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);


        totalIntentos4Finger = PreferencesManager.getInstance().getTotalReintentos4Finger();

        // Header, hint and button texts come from Preferencias rather than from string resources.
        VeridiumHeaderLabel1.setText(Preferencias.getVeridiumHeaderLabel1());
        VeridiumHeaderLabel2.setText(Preferencias.getVeridiumHeaderLabel2());
        VeridiumSuggestedGootprintsHeaderLabel.setText(Preferencias.getVeridiumSuggestedGootprintsHeaderLabel());
        VeridiumSuggestedGootprintsBodyLabel.setText(Preferencias.getVeridiumSuggestedGootprintsBodyLabel());
        VeridiumMainButton.setText(Preferencias.getVeridiumMainButton());


        // Read from static fields on MainActivity once per view creation; later changes there are
        // not seen until the view is created again.
        livenessEstado = MainActivity.livenessEstado;
        livenessNivel = MainActivity.livenessNivel;
        livenessBeta = MainActivity.livenessBeta;
        Timber.e("livenessEstado: " + livenessEstado);
        Timber.e("livenessNivel: " + livenessNivel);
        Timber.e("livenessBeta: " + livenessBeta);

    }

    /**
     * Fills the two finger choices from the suggested-finger reply and leaves both icons grey
     * until the user taps one. Right codes 1–5 pick the thumb, index, middle, ring and little
     * drawables, and left codes 6–10 do the same for the left hand; a code outside those ranges
     * leaves the drawable null. Each tap un-greys its own icon, greys the other one, records the
     * code and description and enables the main button. For example, a reply with codes 2 and 8
     * shows the right index and left middle icons, and tapping the left one stores 8.
     */
    private void asignarManosInterfaz(String status, int codigoDer, String descripcionDer, int codigoIzq, String descripcionIzq) {

        // Saturation 0 makes the icon greyscale; the same filter instance is used by both tap
        // listeners and by the initial greying at the end.
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Drawable drawableDer = null;
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        // A non-empty status is shown under the fingers, while an empty one hides the view; the
        // only call here passes an empty string.
        if (!status.isEmpty()) {
            _comentarioText.setText(status);
            _comentarioText.setVisibility(View.VISIBLE);
        } else {
            _comentarioText.setText("");
            _comentarioText.setVisibility(View.GONE);
        }

        switch (codigoDer) {
            case 1:
                drawableDer = getResources().getDrawable(R.drawable.right_thumb);
                rightHand = 1;
                drawableDer.clearColorFilter();
                break;
            case 2:
                drawableDer = getResources().getDrawable(R.drawable.right_index);
                rightHand = 2;
                drawableDer.clearColorFilter();
                break;
            case 3:
                drawableDer = getResources().getDrawable(R.drawable.right_middle);
                rightHand = 3;
                drawableDer.clearColorFilter();
                break;
            case 4:
                drawableDer = getResources().getDrawable(R.drawable.right_ring);
                rightHand = 4;
                drawableDer.clearColorFilter();
                break;
            case 5:
                drawableDer = getResources().getDrawable(R.drawable.right_little);
                rightHand = 5;
                drawableDer.clearColorFilter();
                break;
        }
        _huellaDerechaText.setText(descripcionDer);
        _huellaDerechaText.setCompoundDrawablesWithIntrinsicBounds(null, drawableDer, null, null);
        // Selecting the right finger: the left icon is taken from the top slot (index 1 of
        // getCompoundDrawables), greyed and put back, and the right icon is un-greyed the same
        // way.
        _huellaDerechaText.setOnClickListener(v -> {
            Drawable[] drawables = _huellaIzquierdaText.getCompoundDrawables();
            _huellaIzquierdaText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Drawable icon = drawables[1];
            icon.setColorFilter(filter);
            _huellaIzquierdaText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

            Drawable[] drawables2 = _huellaDerechaText.getCompoundDrawables();
            _huellaDerechaText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Drawable icon2 = drawables2[1];
            icon2.clearColorFilter();
            _huellaDerechaText.setCompoundDrawablesWithIntrinsicBounds(null, icon2, null, null);

            // Stored in PreferencesManager because requestCaptureFingers, handleSuccess and
            // sendRequestValidation read the selection from there, not from
            // codigodedoSeleccionado.
            PreferencesManager.getInstance().setDedoSeleccionado(rightHand);
            codigodedoSeleccionado = rightHand;
            descripcionDedoSeleccionado = descripcionDer;

            VeridiumMainButton.setEnabled(true);

        });

        Drawable drawableLeft = null;
        // Reset on each load so that no description from an earlier selection remains; it is set
        // again only by a tap.
        this.descripcionDedoSeleccionado = "";
        switch (codigoIzq) {
            case 6:
                drawableLeft = getResources().getDrawable(R.drawable.left_thumb);
                leftHand = 6;
                drawableLeft.clearColorFilter();
                break;
            case 7:
                drawableLeft = getResources().getDrawable(R.drawable.left_index);
                leftHand = 7;
                drawableLeft.clearColorFilter();
                break;
            case 8:
                drawableLeft = getResources().getDrawable(R.drawable.left_middle);
                leftHand = 8;
                drawableLeft.clearColorFilter();
                break;
            case 9:
                drawableLeft = getResources().getDrawable(R.drawable.left_ring);
                leftHand = 9;
                drawableLeft.clearColorFilter();
                break;
            case 10:
                drawableLeft = getResources().getDrawable(R.drawable.left_little);
                leftHand = 10;
                drawableLeft.clearColorFilter();
                break;
        }

        _huellaIzquierdaText.setText(descripcionIzq);
        _huellaIzquierdaText.setCompoundDrawablesWithIntrinsicBounds(null, drawableLeft, null, null);
        // Mirror of the right-hand listener: it greys the right icon and selects leftHand instead.
        _huellaIzquierdaText.setOnClickListener(v -> {
            Drawable[] drawables = _huellaDerechaText.getCompoundDrawables();
            _huellaDerechaText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Drawable icon = drawables[1];
            icon.setColorFilter(filter);
            _huellaDerechaText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

            Drawable[] drawables2 = _huellaIzquierdaText.getCompoundDrawables();
            _huellaIzquierdaText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Drawable icon2 = drawables2[1];
            icon2.clearColorFilter();
            _huellaIzquierdaText.setCompoundDrawablesWithIntrinsicBounds(null, icon2, null, null);

            codigodedoSeleccionado = leftHand;
            PreferencesManager.getInstance().setDedoSeleccionado(leftHand);
            descripcionDedoSeleccionado = descripcionIzq;

            VeridiumMainButton.setEnabled(true);
        });

        // Both icons start greyed so that neither finger looks chosen before the user taps one.
        Drawable[] drawables1 = _huellaDerechaText.getCompoundDrawables();
        _huellaDerechaText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        Drawable icon = drawables1[1];
        icon.setColorFilter(filter);
        _huellaDerechaText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

        Drawable[] drawables2 = _huellaIzquierdaText.getCompoundDrawables();
        _huellaIzquierdaText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        Drawable icon2 = drawables2[1];
        icon2.setColorFilter(filter);
        _huellaIzquierdaText.setCompoundDrawablesWithIntrinsicBounds(null, icon2, null, null);
    }

    /**
     * Sets the static ExportConfig options and then fetches the SDK singleton. Templates are
     * packed as JSON with NFIQ and raw images, without PNG or WSQ, which matches handleSuccess
     * parsing JSON and reading the RAW base64 field. A LicenseException leaves mBiometricSDK null,
     * sets veridiumError and shows the license message.
     */
    private void inicializarSDKVeridium() {
        try {
            ExportConfig.setFormat(IBiometricFormats.TemplateFormat.FORMAT_JSON);
            ExportConfig.setCalculate_NFIQ(true);
            ExportConfig.setPackDebugInfo(false);
            ExportConfig.setPackExtraScale(false);
            ExportConfig.setPack_raw(true);
            ExportConfig.setPack_png(false);
            ExportConfig.setPack_wsq(false);
            // Liveness options come from the values copied from MainActivity in initialize.
            ExportConfig.setUseLiveness(livenessEstado);
            ExportConfig.setLivenessFactor(livenessNivel);
            ExportConfig.setActiveLivenessBeta(livenessBeta);
            ExportConfig.setUseNistType4(false);
            ExportConfig.optimiseForIndexLittle(false);
            ExportConfig.optimiseForIndex(false);
            ExportConfig.configureTimeout(true, 60, 3, true);
            mBiometricSDK = VeridiumSDK.getSingleton();
        } catch (LicenseException e) {
            Timber.e("Veridium ERROR");
            veridiumError = 1;
            Snackbar.make(root_view, getString(R.string.mensaje_veridium_licencia), BaseTransientBottomBar.LENGTH_SHORT) .show();
        }

    }

    /**
     * Fills the client fields from PreferencesManager; the surname field joins the first and last
     * surname with a space, so "A" and "B" become "A B".
     */
    private void setDataQR() {
        _dniClienteText.setText(PreferencesManager.getInstance().getClientDni());
        _nombresClienteText.setText(PreferencesManager.getInstance().getClientName());
        _apellidosClienteText.setText(String.format("%s %s", PreferencesManager.getInstance().getClientFirstname(), PreferencesManager.getInstance().getClientLastname()));
    }

    // Captura de Huellas
    private void requestCaptureFingers() {
        // The button is disabled while the capture runs, and the capture callbacks or the
        // validation reply enable it again. The choice of fingers is read from PreferencesManager,
        // where the tap listeners stored it.
        VeridiumMainButton.setEnabled(false);
        if (mBiometricSDK != null) {
            // A thumb (1 or 6) is captured alone, and any other finger uses the enforced
            // four-finger mode of its hand. Every case exports under the "4F" key that
            // handleSuccess looks for; for example, code 9 exports the four left fingers.
            switch (PreferencesManager.getInstance().getDedoSeleccionado()) {
                case 1:
                    ExportConfig.setFingersToCapture(Arrays.asList(ExportConfig.FingerID.THUMB_RIGHT));
                    this.startActivityForResult(mBiometricSDK.export("4F"), Constantes.REQUEST_EXPORT);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
                    this.startActivityForResult(mBiometricSDK.export("4F"), Constantes.REQUEST_EXPORT);
                    break;
                case 6:
                    ExportConfig.setFingersToCapture(Arrays.asList(ExportConfig.FingerID.THUMB_LEFT));
                    this.startActivityForResult(mBiometricSDK.export("4F"), Constantes.REQUEST_EXPORT);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
                    this.startActivityForResult(mBiometricSDK.export("4F"), Constantes.REQUEST_EXPORT);
                    break;
            }
        } else {
            Snackbar.make(root_view, getString(R.string.mensaje_veridium_sdk_no_inicializado), BaseTransientBottomBar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the export request is handled here; other request codes go straight to the
        // superclass.
        if (requestCode == Constantes.REQUEST_EXPORT) {
            Timber.e("REQUEST_EXPORT: ");
            // After a license failure no SDK result is parsed.
            if (veridiumError == 1) {
                Toast.makeText(requireContext(), "Error", Toast.LENGTH_SHORT).show();
            } else {
                // The parser passes the result to one of customCaptureHandler's four callbacks.
                BiometricResultsParser.parse(resultCode, data, customCaptureHandler);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resultado de la captura de huellas
     */
    IBiometricResultsHandler customCaptureHandler = new IBiometricResultsHandler() {

        // Receives the exported templates keyed by export name. For the "4F" entry, the second
        // byte array is decoded as JSON and the selected finger is taken from its Fingerprints
        // array. The raw base64 image is encrypted with AESHelper and sent with its width and
        // height to sendRequestValidation. The progress dialog shown here is closed before the
        // validation call opens its own.
        @Override
        public void handleSuccess(Map<String, byte[][]> map) {
            FirebaseUtil.log("Captura de la Huella exitosa");
            Timber.e("handleSuccess");
            DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
            try {
                // The loop visits every entry, so each key other than "4F" shows the no-capture
                // message once.
                for (Map.Entry<String, byte[][]> entry : map.entrySet()) {
                    String key = entry.getKey();
                    byte[][] value = entry.getValue();
                    if (key.equals("4F")) {
                        String formato = new String(value[1]);
                        JSONObject jsonObject = new JSONObject(formato);
                        JSONArray fingerprints = jsonObject.getJSONArray("Fingerprints");
                        // Maps the finger code to a position in the Fingerprints array. A thumb
                        // captured alone is at 0, and in a four-finger capture index, middle, ring
                        // and little are mapped to 0 through 3. For example, code 4 (right ring)
                        // reads position 2 and code 7 (left index) reads position 0.
                        int index = 99;
                        switch (PreferencesManager.getInstance().getDedoSeleccionado()) {
                            case 1:
                            case 2:
                                index = 0;
                                break;
                            case 3:
                                index = 1;
                                break;
                            case 4:
                                index = 2;
                                break;
                            case 5:
                                index = 3;
                                break;
                            case 6:
                            case 7:
                                index = 0;
                                break;
                            case 8:
                                index = 1;
                                break;
                            case 9:
                                index = 2;
                                break;
                            case 10:
                                index = 3;
                                break;
                        }
                        // getJSONObject throws JSONException when the position is past the array's
                        // end, and the first catch below handles it. Index 99 remains only for a
                        // code outside 1–10.
                        JSONObject FingerObj = fingerprints.getJSONObject(index);
                        JSONObject fingerImpressionImage = FingerObj.getJSONObject("FingerImpressionImage");
                        String base64 = fingerImpressionImage.getString("BinaryBase64ObjectRAW");
                        int alto = fingerImpressionImage.getInt("Height");
                        int ancho = fingerImpressionImage.getInt("Width");

                        ISVeridiumTracker.trackEvent(getContext(), "Firmalo PE", "Veridium", "Capture", "Success");
                        // The encrypted string, not the raw base64, is what the validation request
                        // carries.
                        String imageBase64 = AESHelper.encriptar("AES_KEY_16_BYTES", "0123456789ABCDEF", base64);
                        DialogUtils.cerrarProgressDialog();

                        sendRequestValidation(imageBase64, ancho, alto);
                    } else {
                        Timber.e("try else");
                        DialogUtils.cerrarProgressDialog();
                        Snackbar.make(root_view, getString(R.string.mensaje_veridium_sin_captura), BaseTransientBottomBar.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // JSON errors and other errors, such as one thrown during encryption, show
                // different messages; both close the progress dialog.
                FirebaseUtil.log("Error al capturar huellas");
                FirebaseUtil.setCustomKey("Error: ", ""+e.getMessage());
                e.printStackTrace();
                DialogUtils.cerrarProgressDialog();
                Snackbar.make(root_view, getString(R.string.mensaje_veridium_captura), BaseTransientBottomBar.LENGTH_SHORT).show();
            } catch (Exception e){
                FirebaseUtil.log("Error al capturar huellas");
                FirebaseUtil.setCustomKey("Error: ", ""+e.getMessage());
                DialogUtils.cerrarProgressDialog();
                Snackbar.make(root_view, getString(R.string.mensaje_app_error_cifrado), BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void handleFailure() {
            FirebaseUtil.log("Captura de la Huella fallida");
            Timber.e("handleFailure");
            ISVeridiumTracker.trackEvent(getContext(), "Firmalo PE", "Veridium", "Capture", "Failure");
            Snackbar.make(root_view, getString(R.string.mensaje_veridium_captura), BaseTransientBottomBar.LENGTH_SHORT).show();
            VeridiumMainButton.setEnabled(true);
        }

        @Override
        public void handleCancellation() {
            FirebaseUtil.log("Captura de la Huella cancelada");
            ISVeridiumTracker.trackEvent(getContext(), "Firmalo PE", "Veridium", "Capture", "Cancel");
            Snackbar.make(root_view, getString(R.string.mensaje_veridium_captura_cancelada), BaseTransientBottomBar.LENGTH_SHORT).show();
            VeridiumMainButton.setEnabled(true);
        }

        @Override
        public void handleError(String s) {
            FirebaseUtil.log("Captura de la Huella con Error");
            // The SDK's error text goes only into the tracked event, and the user sees a fixed
            // message.
            ISVeridiumTracker.trackEvent(getContext(), "Firmalo PE", "Veridium", "Capture", "Error: " + s);
            Snackbar.make(root_view, getString(R.string.mensaje_veridium_falla_inicializar_sdk), BaseTransientBottomBar.LENGTH_SHORT).show();
            VeridiumMainButton.setEnabled(true);
        }
    };

    // Mejores Huellas
    private void sendRequestBestfinferprint() {
        // Asks the biometric API for the suggested right and left fingers, sending the session
        // token, group, user and device IDs. The reply is used only when the body is present, the
        // status is 200, the message type is "success", a DTO exists and its code is "316". In
        // that case its codes and descriptions go to asignarManosInterfaz. The other checked
        // branches call MainActivity.genericError.
        FirebaseUtil.log("Consumiendo Mejores Huellas");
        Timber.e("OBTENIENDO MEJORES HUELLAS");
        DialogUtils.genericProgressDialogVeridium(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        Call<ResponseBestfingerprint> call = this.biometricApi.getBestfingerprint("Bearer " + PreferencesManager.getInstance().getTokenSession(), 1, PreferencesManager.getInstance().getGroupId(), PreferencesManager.getInstance().getUserId(), Preferencias.getUniqueDeviceID());
        call.enqueue(new Callback<ResponseBestfingerprint>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBestfingerprint> call, @NonNull Response<ResponseBestfingerprint> response) {
                // Closed before the isAdded check, so the dialog goes away even when the reply is
                // then dropped.
                DialogUtils.cerrarProgressDialogVeridium();
                // A reply for a screen already left (e.g. the device turned) is dropped.
                if (!isAdded()) return;
                if (response.body() != null && response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (response.body().getMo().getType().equals("success")) {
                            if (response.body().getDto() != null) {
                                if ("316".equals(response.body().getDto().getCodRespuesta())) {
                                    // Codes arrive as strings and are parsed to ints;
                                    // asignarManosInterfaz expects the right code in 1–5 and the
                                    // left in 6–10.
                                    asignarManosInterfaz("", Integer.parseInt(response.body().getDto().getCodigoDer()), response.body().getDto().getDescripcionDer(), Integer.parseInt(response.body().getDto().getCodigoIzq()), response.body().getDto().getDescripcionIzq());
                                } else {
                                    FirebaseUtil.log("No se encontraron las mejores huellas");
                                    FirebaseUtil.setCustomKey("Error:", ""+response.body().getDto().getCodRespuesta());
                                    ((MainActivity) getActivity()).genericError(requireContext());
                                }
                            } else {
                                ((MainActivity) getActivity()).genericError(requireContext());
                            }
                        } else {
                            ((MainActivity) getActivity()).genericError(requireContext());
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).genericError(requireContext());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBestfingerprint> call, @NonNull Throwable t) {
                // Network or conversion failures are logged to Firebase and close the dialog;
                // genericError is shown only while the fragment is still attached.
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir Mejores HUellas");
                FirebaseUtil.setCustomKey("Error: ", ""+t.getMessage());
                DialogUtils.cerrarProgressDialogVeridium();
                if (!isAdded()) return;
                ((MainActivity) getActivity()).genericError(requireContext());
            }
        });
    }

    // Envio de Huellas
    private void sendRequestValidation(String imageBase64, int ancho, int alto) {
        // Sends the encrypted image, its width and height and the selected finger code for
        // validation. Reply code "70006" opens the success dialog. "70007" spends one attempt when
        // the contingency flag is on, and otherwise shows a retry message. "11" shows a Toast.
        // Every other reply that reaches an attached fragment re-enables the button and shows
        // genericError.
        FirebaseUtil.log("Consumiendo Envío de Huellas");
        Timber.e("ENVIANDO HUELLA");
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        Call<Response4FValidation> call = this.biometricApi.get4FValidation("Bearer " + PreferencesManager.getInstance().getTokenSession(), 1, PreferencesManager.getInstance().getGroupId(), PreferencesManager.getInstance().getUserId(), "FIRMALO_APP", imageBase64, ancho, alto, PreferencesManager.getInstance().getDedoSeleccionado());
        call.enqueue(new Callback<Response4FValidation>() {
            @Override
            public void onResponse(@NonNull Call<Response4FValidation> call, @NonNull Response<Response4FValidation> response) {
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                Timber.e("onResponse");
                if (response.body() != null && response.isSuccessful()) {
                    if (response.code() == 200) {
                        Timber.e("response.body()");
                        if (response.body().getMo().getType().equals("success")) {
                            if (response.body().getDto() != null) {
                                if (response.body().getDto().getCodRespuesta().equals("70006")) {
                                    Timber.e("ok");
                                    abrirDialogo();
                                } else if (response.body().getDto().getCodRespuesta().equals("70007")) {
                                    // With a stored budget of 3, the first rejection leaves 2 and
                                    // uses the _3/_4 message texts, and the second leaves 1 and
                                    // uses the _1/_2 texts. The third reaches 0 and disables the
                                    // button. After 1.5 seconds it then opens OTP validation if
                                    // the OTP factor is on and OTP retries remain, or calls
                                    // evaluarRegresar otherwise.
                                    if (PreferencesManager.getInstance().getFACTOR_Contingencia4F_OTP()) {
                                        totalIntentos4Finger--;
                                        PreferencesManager.getInstance().setTotalReintentos4Finger(totalIntentos4Finger);
                                        VeridiumMainButton.setEnabled(true);
                                        if (totalIntentos4Finger != 0) {
                                            if (totalIntentos4Finger == 1) {
                                                Snackbar.make(root_view, Preferencias.getVeridiumAlertFailIdentification_1() + totalIntentos4Finger + Preferencias.getVeridiumAlertFailIdentification_2(), BaseTransientBottomBar.LENGTH_SHORT).show();
                                            } else {
                                                Snackbar.make(root_view, Preferencias.getVeridiumAlertFailIdentification_3() + totalIntentos4Finger + Preferencias.getVeridiumAlertFailIdentification_4(), BaseTransientBottomBar.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            VeridiumMainButton.setEnabled(false);
                                            if (PreferencesManager.getInstance().getFactorOtp() && PreferencesManager.getInstance().getTotalReintentosOtp() > 0) {
                                                Snackbar.make(root_view, Preferencias.getVeridiumAlertFailIdentificationGoOTP(), BaseTransientBottomBar.LENGTH_SHORT).show();
                                                // The delayed navigation checks isAdded again
                                                // because the screen may have been left during the
                                                // 1.5 seconds the Snackbar is shown.
                                                new Handler().postDelayed(() -> { if (isAdded()) App.goFragmentValidateOTP(requireActivity(), null); }, 1500);
                                            } else {
                                                Snackbar.make(root_view, Preferencias.getVeridiumAlertFailIdentification_5(), BaseTransientBottomBar.LENGTH_SHORT).show();
                                                new Handler().postDelayed(() -> { if (isAdded()) ((MainActivity) getActivity()).evaluarRegresar(requireActivity()); }, 1500);
                                            }
                                        }
                                    } else {
                                        // Without the contingency flag the attempt is not counted,
                                        // and the button is enabled again for another capture.
                                        VeridiumMainButton.setEnabled(true);
                                        Snackbar.make(root_view, Preferencias.getVeridiumAlertFailIdentification_6(), BaseTransientBottomBar.LENGTH_SHORT).show();
                                    }
                                    DialogUtils.cerrarProgressDialog();
                                } else if (response.body().getDto().getCodRespuesta().equals("11")) {
                                    DialogUtils.cerrarProgressDialog();
                                    VeridiumMainButton.setEnabled(true);
                                    // No se encuentra registrado en el convenio
                                    Toast.makeText(requireContext(), "El usuario no se encuentra registrado en el convenio.", Toast.LENGTH_SHORT).show();
                                } else {
                                    DialogUtils.cerrarProgressDialog();
                                    VeridiumMainButton.setEnabled(true);
                                    ((MainActivity) getActivity()).genericError(requireContext());
                                }
                            } else {
                                DialogUtils.cerrarProgressDialog();
                                VeridiumMainButton.setEnabled(true);
                                ((MainActivity) getActivity()).genericError(requireContext());
                            }
                        } else {
                            DialogUtils.cerrarProgressDialog();
                            VeridiumMainButton.setEnabled(true);
                            ((MainActivity) getActivity()).genericError(requireContext());
                        }
                    } else {
                        DialogUtils.cerrarProgressDialog();
                        VeridiumMainButton.setEnabled(true);
                        ((MainActivity) getActivity()).genericError(requireContext());
                    }
                } else {
                    DialogUtils.cerrarProgressDialog();
                    VeridiumMainButton.setEnabled(true);
                    ((MainActivity) getActivity()).genericError(requireContext());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Response4FValidation> call, @NonNull Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir RequestValidation");
                FirebaseUtil.setCustomKey("Error: ", ""+t.getMessage());
                // The button and the dialog are reset before the attach check; only the
                // genericError call needs an attached activity.
                VeridiumMainButton.setEnabled(true);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                ((MainActivity) getActivity()).genericError(requireContext());
            }
        });
    }

    /**
     * Shows the success dialog. Its button closes the dialog and moves on to the next factor in a
     * fixed order: FaceTec, FaceTec with document, OTP or OTC, then GPS. With OTP or OTC on, the
     * contingency flag sends the user to evaluarTipoPerfil instead of OTP validation. GPS and the
     * final case both call evaluarTipoPerfil. For example, with only OTP on and the contingency
     * flag off, the button opens OTP validation.
     */
    private void abrirDialogo() {
        DialogUtils.dialogoExitoso(requireContext(),
                false,
                "¡Listo!",
                Preferencias.getVeridiumAlertDialogSuccessIdentificationMessage(),
                Preferencias.getVeridiumAlertDialogSuccessIdentificationButton(), v -> {
                    DialogUtils.cerrarDialog();
                    if (PreferencesManager.getInstance().getFactorFacetec()) {
                        App.goFragmentFacetec(requireActivity(), null);
                    } else if (PreferencesManager.getInstance().getFactorFacetecWithDocument()) {
                        App.goFragmentFacetecWithDocument(requireActivity(), null);
                    } else if (PreferencesManager.getInstance().getFactorOtp() || PreferencesManager.getInstance().getFactorOtc()) {
                        if (PreferencesManager.getInstance().getFACTOR_Contingencia4F_OTP()) {
                            ((MainActivity) getActivity()).evaluarTipoPerfil(requireContext(), requireActivity());
                        } else {
                            App.goFragmentValidateOTP(requireActivity(), null);
                        }
                    } else if (PreferencesManager.getInstance().getFactorGps()){
                      ((MainActivity) getActivity()).evaluarTipoPerfil(requireContext(), requireActivity());
                    } else {
                        ((MainActivity) getActivity()).evaluarTipoPerfil(requireContext(), requireActivity());
                    }
                });
    }

}
