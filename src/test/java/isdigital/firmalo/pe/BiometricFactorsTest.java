package isdigital.firmalo.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecSessionActivity;
import com.veridiumid.sdk.model.biometrics.results.BiometricResultsParser;
import com.veridiumid.sdk.model.biometrics.results.handling.IBiometricResultsHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.stub.BackendServer;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.base.BaseActivity;
import isdigital.firmalo.pe.ui.fragment.FacetecFragment;
import isdigital.firmalo.pe.ui.fragment.FacetecFragmentWithDocument;
import isdigital.firmalo.pe.ui.fragment.ListDocumentsFragment;
import isdigital.firmalo.pe.ui.fragment.OTPValidationFragment;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.ui.fragment.SignatureTrayFragment;
import isdigital.firmalo.pe.ui.fragment.VeridiumFragment;

/** Four-finger capture, face scan and face scan with ID document, begun behind the SDK licence checks. */
public class BiometricFactorsTest extends AppTestBase {

    private static final String ROSTRO_ANA = "cm9zdHJvLWFuYS1xdWlzcGU=";
    private ActivityController<MainActivity> controlador;
    private MainActivity main;

    @Before
    public void limpiarEstaticos() {
        BaseActivity.livenessEstado = true;
        BaseActivity.livenessNivel = 99;
        BaseActivity.livenessBeta = false;
        FaceTecSessionActivity.suppliedFaceScan = null;
        FaceTecSessionActivity.suppliedIdScan = null;
        FaceTecSessionActivity.suppliedIdScanFrontImage = null;
        FaceTecSessionActivity.suppliedIdScanBackImage = null;
        FaceTecCustomization.overrideResultScreenSuccessMessage = null;
        ShadowDialog.reset();
    }

    /** Ana (user 101) logged in, her group made for the cycle and its documents loaded, as after a passed licence check. */
    private void entrarConCiclo(int ciclo) throws Exception {
        String token = "token-prueba";
        server.sesiones.put(token, 101);
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.setTokenSession(token);
        pm.setUserId(101);
        pm.setClientDni("45678912");
        pm.setClientName("Ana María");
        pm.setClientFirstname("Quispe");
        pm.setClientLastname("Rojas");
        pm.setTipoProceso(2);
        pm.setGroupId(RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class)
                .getGenerateGroupID("Bearer " + token, 101, String.valueOf(ciclo)).execute().body().getDto().getGrupoId());
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        main = controlador.get();
        esperarPantalla(main, OptionProcessFragment.class);
        main.obtenerListaDeDocumentos(main, main);
    }

    private String pantalla() {
        return textos(main.getWindow().getDecorView());
    }

    private static String dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? textos(d.getWindow().getDecorView()) : "";
    }

    private void pasar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // region Four fingers
    private VeridiumFragment veridium() {
        return esperarPantalla(main, VeridiumFragment.class);
    }

    /** The capture the device would hand the fragment's result handler. */
    private void capturar(VeridiumFragment f, int resultado, String imagen) throws Exception {
        Field campo = VeridiumFragment.class.getDeclaredField("customCaptureHandler");
        campo.setAccessible(true);
        Intent datos = new Intent();
        if (imagen != null) {
            datos.putExtra(BiometricResultsParser.EXTRA_FINGER_IMAGE, imagen.getBytes(StandardCharsets.UTF_8));
            datos.putExtra(BiometricResultsParser.EXTRA_FINGER_WIDTH, 400);
            datos.putExtra(BiometricResultsParser.EXTRA_FINGER_HEIGHT, 500);
        }
        BiometricResultsParser.parse(resultado, datos, (IBiometricResultsHandler) campo.get(f));
    }

    private void esperarDedos(VeridiumFragment f) {
        esperar(() -> ((TextView) f.getView().findViewById(R.id.lblHuellaDer)).getText().length() > 0);
    }

    @Test
    public void fourFingerCaptureOfTheChosenFingerPassesAndGoesOn() throws Exception {
        entrarConCiclo(5002);
        VeridiumFragment f = veridium();
        esperarDedos(f);
        String texto = textos(f.getView());
        assertTrue(texto, texto.contains("45678912") && texto.contains("Ana María") && texto.contains("Quispe Rojas"));
        assertTrue(texto, texto.contains("Índice derecho") && texto.contains("Índice izquierdo"));
        assertEquals(2, BaseActivity.livenessNivel);
        f.getView().findViewById(R.id.lblHuellaDer).performClick();
        f.getView().findViewById(R.id.VeridiumMainButton).performClick();
        esperar(() -> pantalla().contains(main.getString(R.string.mensaje_veridium_sdk_no_inicializado)));

        capturar(f, Activity.RESULT_OK, "huella-ana-indice-derecho");
        esperar(() -> dialogo().contains("Identidad validada correctamente."));
        assertTrue(server.llamadas.contains("api/Biometric/RequestValidation"));
        ShadowDialog.getLatestDialog().findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        esperarPantalla(main, ListDocumentsFragment.class);
    }
    // endregion

    // region Face scan
    /** Runs the session the fragment launched and brings the app back to the front, as when the session's screen closes. */
    private void terminarSesion() {
        esperar(() -> FaceTecSessionActivity.lastFaceScanResultCallback != null
                && (FaceTecSessionActivity.lastFaceScanResultCallback.isCancelled()
                || FaceTecSessionActivity.lastFaceScanResultCallback.getScanResultBlob() != null)
                && (FaceTecSessionActivity.lastIDScanResultCallback == null
                || FaceTecSessionActivity.lastIDScanResultCallback.isCancelled()
                || FaceTecSessionActivity.lastIDScanResultCallback.getScanResultBlob() != null));
        controlador.pause().resume();
    }

    @Test
    public void matchingFaceScanPassesAndGoesOn() throws Exception {
        FaceTecSessionActivity.suppliedFaceScan = ROSTRO_ANA;
        entrarConCiclo(5003);
        esperarPantalla(main, FacetecFragment.class);
        terminarSesion();
        esperarPantalla(main, ListDocumentsFragment.class);
        assertTrue(server.llamadas.contains("api/Biometric/RequestFacialValidation"));
        assertEquals("Validación facial exitosa", FaceTecCustomization.overrideResultScreenSuccessMessage);
    }

    @Test
    public void faceScanWithIdDocumentMatchPasses() throws Exception {
        FaceTecSessionActivity.suppliedFaceScan = ROSTRO_ANA;
        FaceTecSessionActivity.suppliedIdScan = ROSTRO_ANA;
        FaceTecSessionActivity.suppliedIdScanFrontImage = "ZnJlbnRl";
        FaceTecSessionActivity.suppliedIdScanBackImage = "cmV2ZXJzbw==";
        entrarConCiclo(5004);
        esperarPantalla(main, FacetecFragmentWithDocument.class);
        terminarSesion();
        esperarPantalla(main, ListDocumentsFragment.class);
        assertTrue(server.llamadas.contains("api/Biometric/RequestFacialEnrollment"));
        assertTrue(server.llamadas.contains("api/Biometric/RequestFacialMatchIdScan"));
        assertEquals("Su rostro coincide con su documento", FaceTecCustomization.overrideResultScreenSuccessMessage);
    }
    // endregion
}
