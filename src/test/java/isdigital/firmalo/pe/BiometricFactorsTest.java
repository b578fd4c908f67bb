/*
 * Drives MainActivity through the four-finger, face-scan and face-scan-with-ID-document factors
 * against BackendServer, each test entering through entrarConCiclo with a document cycle whose
 * first factor sets the opening screen (5002 four fingers, 5003 face, 5004 face with document).
 * Finger captures go straight into VeridiumFragment's private result handler by reflection. Face
 * sessions take their outcome from the static supplied fields of FaceTecSessionActivity and are
 * closed by terminarSesion. Tests then check the screen reached, dialog and toast texts, the
 * server paths called and the attempts left on the server and in PreferencesManager;
 * limpiarEstaticos resets the shared statics before each test.
 */
package isdigital.firmalo.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecSessionActivity;
import com.veridiumid.sdk.model.biometrics.results.BiometricResultsParser;
import com.veridiumid.sdk.model.biometrics.results.handling.IBiometricResultsHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.base.BaseActivity;
import isdigital.firmalo.pe.ui.fragment.FacetecFragment;
import isdigital.firmalo.pe.ui.fragment.FacetecFragmentWithDocument;
import isdigital.firmalo.pe.ui.fragment.ListDocumentsFragment;
import isdigital.firmalo.pe.ui.fragment.OTPValidationFragment;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.ui.fragment.SignatureTrayFragment;
import isdigital.firmalo.pe.ui.fragment.VeridiumFragment;
import isdigital.firmalo.pe.util.App;

/** Four-finger capture, face scan and face scan with ID document, begun behind the SDK licence checks. */
public class BiometricFactorsTest extends AppTestBase {

    /**
     * The scan the server takes as Ana's face; supplying it as both face scan and ID scan makes
     * the face and the document match.
     */
    private static final String ROSTRO_ANA = "cm9zdHJvLWFuYS1xdWlzcGU=";
    /**
     * Set by entrarConCiclo and replaced by the activity that girar returns, so helpers must read
     * it after any rotation.
     */
    private MainActivity main;

    @Before
    public void limpiarEstaticos() {
        // Static fields outlive a test in the same process, so each test starts from these values;
        // 99 lets fourFingerCaptureOfTheChosenFingerPassesAndGoesOn show that loading the factors
        // set the level to 2.
        BaseActivity.livenessEstado = true;
        BaseActivity.livenessNivel = 99;
        BaseActivity.livenessBeta = false;
        // A null supplied scan makes the session resolve as cancelled, which the cancelled-capture
        // tests rely on.
        FaceTecSessionActivity.suppliedFaceScan = null;
        FaceTecSessionActivity.suppliedIdScan = null;
        FaceTecSessionActivity.suppliedIdScanFrontImage = null;
        FaceTecSessionActivity.suppliedIdScanBackImage = null;
        FaceTecCustomization.overrideResultScreenSuccessMessage = null;
        // A callback left from an earlier test would let terminarSesion return before the new
        // session resolves.
        FaceTecSessionActivity.lastFaceScanResultCallback = null;
        FaceTecSessionActivity.lastIDScanResultCallback = null;
        // Without this, ShadowDialog.getLatestDialog and dialogo() could still return a dialog
        // shown by an earlier test.
        ShadowDialog.reset();
    }

    /** Ana (user 101) logged in on her tray, past the FaceTec licence check; her group made for the cycle and its factors loaded. */
    private void entrarConCiclo(int ciclo) throws Exception {
        main = abrirMain();
        esperarPantalla(main, OptionProcessFragment.class);
        String token = "token-prueba";
        // The server accepts this token for user 101; tokenRechazadoAlGirar clears the map so the
        // same token is refused.
        server.sesiones.put(token, 101);
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.setTokenSession(token);
        pm.setUserId(101);
        pm.setClientDni("45678912");
        pm.setClientName("Ana María");
        pm.setClientFirstname("Quispe");
        pm.setClientLastname("Rojas");
        pm.setTipoProceso(2);
        // measured by the login screen, read by the tray
        main.getActionBarHeight();
        main.getStatusBarHeight();
        // With the tray on screen, the group request and the factor list below start from the same
        // point as the tray's own button.
        App.goFragmentSignatureTray(main, null);
        esperarPantalla(main, SignatureTrayFragment.class);
        // the tray's button: a group for the chosen document, then its factors
        pm.setGroupId(RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class)
                .getGenerateGroupID("Bearer " + token, 101, String.valueOf(ciclo)).execute().body().getDto().getGrupoId());
        // Loads the group's factors and opens the screen of the first one; each test then waits
        // for that screen.
        main.obtenerListaDeDocumentos(main, main);
    }

    private void pasar(long ms) {
        // Advances the main looper's clock by ms and runs what was posted for that time, such as
        // the 1500 ms pause before a screen changes after a message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // region Four fingers
    private VeridiumFragment veridium() {
        return esperarPantalla(main, VeridiumFragment.class);
    }

    /** The capture the device would hand the fragment's result handler. */
    private void capturar(VeridiumFragment f, int resultado, String imagen) throws Exception {
        // Read by name, so renaming this field in VeridiumFragment makes getDeclaredField throw
        // NoSuchFieldException here.
        Field campo = VeridiumFragment.class.getDeclaredField("customCaptureHandler");
        campo.setAccessible(true);
        Intent datos = new Intent();
        // With a null image no extras are sent, as with a cancelled capture.
        if (imagen != null) {
            datos.putExtra(BiometricResultsParser.EXTRA_FINGER_IMAGE, imagen.getBytes(StandardCharsets.UTF_8));
            datos.putExtra(BiometricResultsParser.EXTRA_FINGER_WIDTH, 400);
            datos.putExtra(BiometricResultsParser.EXTRA_FINGER_HEIGHT, 500);
        }
        // parse reads the result code and extras and calls the handler as a finished capture
        // would.
        BiometricResultsParser.parse(resultado, datos, (IBiometricResultsHandler) campo.get(f));
    }

    private void esperarDedos(VeridiumFragment f) {
        // The right-finger label is filled only once the user's fingers have loaded, so clicks on
        // it before this would choose nothing.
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
        // The factor load replaced the 99 set in limpiarEstaticos.
        assertEquals(2, BaseActivity.livenessNivel);
        f.getView().findViewById(R.id.lblHuellaDer).performClick();
        // The main button used before the SDK has started only shows the not-initialised message;
        // the capture itself is fed in below.
        f.getView().findViewById(R.id.VeridiumMainButton).performClick();
        esperarTexto(main, main.getString(R.string.mensaje_veridium_sdk_no_inicializado));

        // A capture of the right index, the finger chosen above, so the server accepts it.
        capturar(f, Activity.RESULT_OK, "huella-ana-indice-derecho");
        esperar(() -> dialogo().contains("Identidad validada correctamente."));
        assertTrue(server.llamadas.contains("api/Biometric/RequestValidation"));
        ShadowDialog.getLatestDialog().findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        esperarPantalla(main, ListDocumentsFragment.class);
    }

    /** Validates the right index once more and answers the success dialog. */
    private void pasarHuella(VeridiumFragment f) throws Exception {
        // Clears the dialog from a previous pass, so the wait below cannot succeed on a success
        // dialog already shown.
        ShadowDialog.reset();
        capturar(f, Activity.RESULT_OK, "huella-ana-indice-derecho");
        esperar(() -> dialogo().contains("Identidad validada correctamente."));
        ShadowDialog.getLatestDialog().findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
    }

    @Test
    public void fourFingerSuccessGoesToTheNextFactor() throws Exception {
        entrarConCiclo(5002);
        VeridiumFragment f = veridium();
        esperarDedos(f);
        f.getView().findViewById(R.id.lblHuellaDer).performClick();
        // Set before the pass, so the factor after the fingers is the face scan.
        PreferencesManager.getInstance().setFactorFacetec(true);
        pasarHuella(f);
        esperarPantalla(main, FacetecFragment.class);

        // without the fallback order OTP is a factor of its own, next after the fingers
        PreferencesManager.getInstance().setFactorFacetec(false);
        PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(false);
        // Reopens the finger screen directly, reusing the group and factors already loaded.
        App.goFragmentVeridium(main, null);
        f = veridium();
        esperarDedos(f);
        f.getView().findViewById(R.id.lblHuellaDer).performClick();
        pasarHuella(f);
        esperarPantalla(main, OTPValidationFragment.class);
    }

    @Test
    public void fourFingerMismatchUsesUpAttemptsThenFallsBackToOtp() throws Exception {
        entrarConCiclo(5002);
        VeridiumFragment f = veridium();
        esperarDedos(f);
        // the left index is chosen: the right index's capture does not match it
        f.getView().findViewById(R.id.lblHuellaIzq).performClick();
        // The left index is chosen, so each capture fails: 3 attempts become 2, then 1.
        capturar(f, Activity.RESULT_OK, "huella-ana-indice-derecho");
        esperarTexto(main, "Le quedan 2 intentos.");
        capturar(f, Activity.RESULT_OK, "huella-ana-indice-derecho");
        esperarTexto(main, "Le queda 1 intento.");
        // After two failures one finger attempt is counted as left.
        assertEquals(1, PreferencesManager.getInstance().getTotalReintentos4Finger());
        capturar(f, Activity.RESULT_OK, "otra-huella");
        esperarTexto(main, "continuará con la validación por código");
        // The third failure takes the server's finger attempts to 0, which starts the fallback to
        // OTP.
        assertEquals(0, (int) server.documento(5002).factores.get(0).intentos);
        pasar(1500);
        esperarPantalla(main, OTPValidationFragment.class);
    }

    @Test
    public void fourFingerMismatchWithoutFallbackRetriesOrGoesBack() throws Exception {
        // One finger attempt and no OTP attempts, so a failure has no OTP to fall back on.
        server.documento(5002).factores.get(0).intentos = 1;
        server.documento(5002).factores.get(1).intentos = 0;
        entrarConCiclo(5002);
        VeridiumFragment f = veridium();
        esperarDedos(f);
        f.getView().findViewById(R.id.lblHuellaDer).performClick();
        // With the fallback order off, the first failure only asks the user to try again.
        PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(false);
        capturar(f, Activity.RESULT_OK, "otra-huella");
        esperarTexto(main, "No se pudo validar su identidad, inténtelo nuevamente.");
        assertEquals(1, PreferencesManager.getInstance().getTotalReintentos4Finger());

        // the last attempt, with no OTP attempts to fall back on: back to the tray
        PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(true);
        capturar(f, Activity.RESULT_OK, "otra-huella");
        esperarTexto(main, "no tiene más intentos");
        pasar(1500);
        esperarPantalla(main, SignatureTrayFragment.class);
    }

    @Test
    public void cancelledCaptureAndFingersNotEnrolledAreReported() throws Exception {
        entrarConCiclo(5002);
        VeridiumFragment f = veridium();
        esperarDedos(f);
        f.getView().findViewById(R.id.lblHuellaDer).performClick();
        // A cancelled capture carries no image, and no validation request reaches the server.
        capturar(f, Activity.RESULT_CANCELED, null);
        esperarTexto(main, main.getString(R.string.mensaje_veridium_captura_cancelada));
        assertFalse(server.llamadas.contains("api/Biometric/RequestValidation"));

        // With Ana's fingers removed on the server, the capture is refused as not enrolled and the
        // main button stays enabled for another try.
        server.usuario(101).huellas.clear();
        capturar(f, Activity.RESULT_OK, "huella-ana-indice-derecho");
        esperar(() -> "El usuario no se encuentra registrado en el convenio.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(f.getView().findViewById(R.id.VeridiumMainButton).isEnabled());
    }
    // endregion

    // region Face scan
    /** Runs the session the fragment launched and brings the app back to the front, as when the session's screen closes. */
    private void terminarSesion() {
        // the face step resolves first; with a document the ID step follows it unless the face was refused
        esperar(() -> FaceTecSessionActivity.lastFaceScanResultCallback != null
                && (FaceTecSessionActivity.lastFaceScanResultCallback.isCancelled()
                || FaceTecSessionActivity.lastFaceScanResultCallback.getScanResultBlob() != null)
                && (!(actual(main) instanceof FacetecFragmentWithDocument)
                || FaceTecSessionActivity.lastFaceScanResultCallback.isCancelled()
                || FaceTecSessionActivity.lastIDScanResultCallback != null
                && (FaceTecSessionActivity.lastIDScanResultCallback.isCancelled()
                || FaceTecSessionActivity.lastIDScanResultCallback.getScanResultBlob() != null)));
        // Cleared so the next call waits for the new session's callbacks, not these resolved ones.
        FaceTecSessionActivity.lastFaceScanResultCallback = null;
        FaceTecSessionActivity.lastIDScanResultCallback = null;
        // Pausing and resuming the activity is what lets the fragment handle the session's
        // outcome, as when the session's screen closes.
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
        // The success text the fragment set for the face session's result screen.
        assertEquals("Validación facial exitosa", FaceTecCustomization.overrideResultScreenSuccessMessage);

        // without the fallback order the OTP factor comes next
        PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP(false);
        App.goFragmentFacetec(main, null);
        esperarPantalla(main, FacetecFragment.class);
        terminarSesion();
        esperarPantalla(main, OTPValidationFragment.class);
    }

    /** Answers the dialog the factor screen shows after its session, which goes back to the tray. */
    private void volverDesdeDialogo(String cuerpo) {
        esperar(() -> dialogo().contains(cuerpo));
        ShadowDialog.getLatestDialog().findViewById(R.id.cardviewaceptar).performClick();
        esperarPantalla(main, SignatureTrayFragment.class);
    }

    @Test
    public void nonMatchingOrCancelledFaceScanGoesBack() throws Exception {
        // A scan the server does not match to Ana.
        FaceTecSessionActivity.suppliedFaceScan = "cm9zdHJvLWRlLW90cmE=";
        entrarConCiclo(5003);
        esperarPantalla(main, FacetecFragment.class);
        terminarSesion();
        volverDesdeDialogo("No se pudo validar su identidad.");
        // One mismatch takes the face factor's attempts on the server to 2.
        assertEquals(2, (int) server.documento(5003).factores.get(0).intentos);

        // A null scan makes the next session cancel.
        FaceTecSessionActivity.suppliedFaceScan = null;
        ShadowDialog.reset();
        App.goFragmentFacetec(main, null);
        esperarPantalla(main, FacetecFragment.class);
        terminarSesion();
        volverDesdeDialogo("Se canceló la captura del rostro.");
        tokenRechazadoAlGirar(() -> App.goFragmentFacetec(main, null));
    }

    /**
     * A refused token reaching the screen that abrir opens, left behind by a turned device, is
     * dropped there; the screen built anew asks again and shows the refusal.
     */
    private void tokenRechazadoAlGirar(Runnable abrir) {
        // Every token is refused from now on, including Ana's.
        server.sesiones.clear();
        ShadowDialog.reset();
        // The activity is recreated before the refusal arrives, so the old screen gets the reply
        // and the new one must ask again.
        main = girar(() -> {
            abrir.run();
            // Runs the navigation now, so the screen exists and sends its request before the
            // rotation.
            main.getSupportFragmentManager().executePendingTransactions();
        });
        volverDesdeDialogo(Preferencias.getGenericMessageErrorTryAgain());
    }

    @Test
    public void faceScanWithIdDocumentMatchPasses() throws Exception {
        FaceTecSessionActivity.suppliedFaceScan = ROSTRO_ANA;
        FaceTecSessionActivity.suppliedIdScan = ROSTRO_ANA;
        // Front and back images of the ID document, sent with the ID scan.
        FaceTecSessionActivity.suppliedIdScanFrontImage = "ZnJlbnRl";
        FaceTecSessionActivity.suppliedIdScanBackImage = "cmV2ZXJzbw==";
        entrarConCiclo(5004);
        esperarPantalla(main, FacetecFragmentWithDocument.class);
        terminarSesion();
        esperarPantalla(main, ListDocumentsFragment.class);
        // Both enrolment and the document match were requested, so the face step ran before the ID
        // step.
        assertTrue(server.llamadas.contains("api/Biometric/RequestFacialEnrollment"));
        assertTrue(server.llamadas.contains("api/Biometric/RequestFacialMatchIdScan"));
        assertEquals("Su rostro coincide con su documento", FaceTecCustomization.overrideResultScreenSuccessMessage);
    }

    @Test
    public void idDocumentNotMatchingTheFaceIsANoHitAndACancelledIdScanGoesBack() throws Exception {
        FaceTecSessionActivity.suppliedFaceScan = ROSTRO_ANA;
        // An ID scan that does not match Ana's face, so the document match is a no-hit.
        FaceTecSessionActivity.suppliedIdScan = "ZG9jdW1lbnRvLWRlLW90cmE=";
        entrarConCiclo(5004);
        esperarPantalla(main, FacetecFragmentWithDocument.class);
        terminarSesion();
        volverDesdeDialogo("No se pudo validar su identidad.");
        assertTrue(server.llamadas.contains("api/Biometric/RequestFacialMatchIdScan"));
        // The no-hit costs one attempt, leaving 2 on the server.
        assertEquals(2, (int) server.documento(5004).factores.get(0).intentos);

        // With a null ID scan the ID step cancels after the face step; the dialog shows the
        // face-capture cancellation text.
        FaceTecSessionActivity.suppliedIdScan = null;
        ShadowDialog.reset();
        App.goFragmentFacetecWithDocument(main, null);
        esperarPantalla(main, FacetecFragmentWithDocument.class);
        terminarSesion();
        volverDesdeDialogo("Se canceló la captura del rostro.");
        tokenRechazadoAlGirar(() -> App.goFragmentFacetecWithDocument(main, null));
    }
    // endregion
}
