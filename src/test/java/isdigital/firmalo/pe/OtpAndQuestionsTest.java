/*
 * Tests the OTP/OTC second-factor screen and the ID question screen. sesionConGrupo builds a
 * logged-in state directly instead of typing a login: it registers a token in the server's session
 * map, fills the preferences login would fill, opens the tray, creates a signing group with a
 * direct DocumentsApi call and then reads the document list, which sets the factor flags and opens
 * the first factor's screen. The cycle code passed in picks the documents and therefore the
 * factors under test; 5005 also asks the ID questions. Waits after a final message run the main
 * looper 1600 ms ahead so the delayed navigation can happen.
 */
package isdigital.firmalo.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.stub.BackendServer;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.fragment.ErrorGenericFragment;
import isdigital.firmalo.pe.ui.fragment.FacetecFragment;
import isdigital.firmalo.pe.ui.fragment.IdValidatorFragment;
import isdigital.firmalo.pe.ui.fragment.ListDocumentsFragment;
import isdigital.firmalo.pe.ui.fragment.OTPValidationFragment;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.ui.fragment.SignatureTrayFragment;
import isdigital.firmalo.pe.util.App;

/** The OTP/OTC factor screen and the ID questions screen, against the stand-in server. */
public class OtpAndQuestionsTest extends AppTestBase {

    /**
     * A logged-in session (login flow) for the user on the tray, a group made with GenerarGrupo for
     * the given cycles, and the document list read as the tray does, which sets the factor flags
     * and opens the first factor's screen.
     */
    private MainActivity sesionConGrupo(int usuarioId, String ciclos) throws Exception {
        // The option screen clears the preferences when it opens: the session comes after it
        MainActivity main = abrirMain();
        esperarPantalla(main, OptionProcessFragment.class);
        BackendServer.Usuario u = server.usuario(usuarioId);
        // Any token works as long as the server's session map holds it, which the next line
        // ensures.
        String token = "token-" + usuarioId;
        server.sesiones.put(token, usuarioId);
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.setTokenSession(token);
        pm.setUserId(u.id);
        pm.setClientDni(u.numeroDocumento);
        pm.setClientName(u.nombres);
        pm.setClientFirstname(u.apellidoPaterno);
        pm.setClientLastname(u.apellidoMaterno);
        pm.setKindOfDocument(u.tipoDocumentoId);
        // Process type 2 is the one the login option stores, so the screens behave as in the login
        // flow.
        pm.setTipoProceso(2);
        // measured by the login screen, read by the tray
        main.obtenerMedidas();
        main.getActionBarHeight();
        main.getStatusBarHeight();
        // The login flow's tray, which the factor screens go back to
        App.goFragmentSignatureTray(main, null);
        esperarPantalla(main, SignatureTrayFragment.class);
        // A synchronous call on the test thread with a Bearer header. The group id has to be
        // stored before the document list is read, because that read is the next step.
        pm.setGroupId(RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class)
                .getGenerateGroupID("Bearer " + token, u.id, ciclos).execute().body().getDto().getGrupoId());
        // Reading the list is what sets the factor flags and opens the first factor's screen.
        main.obtenerListaDeDocumentos(main, main);
        return main;
    }

    // region OTP / OTC

    @Test
    public void otpWrongThenRightCodeGoesOnToTheDocumentList() throws Exception {
        MainActivity main = sesionConGrupo(105, "5008");
        OTPValidationFragment otp = otpAbierto(main);
        // With three attempts allowed, the first wrong code leaves 2, and the message is the two
        // text parts joined around that number.
        enviarCodigo(otp, "12345");
        esperarTexto(main, Preferencias.getVeridiumAlertFailIdentification_3() + 2 + Preferencias.getVeridiumAlertFailIdentification_4());
        assertTrue(actual(main) instanceof OTPValidationFragment);

        // A refused request (the session expired) leaves the button on to try again
        String token = PreferencesManager.getInstance().getTokenSession();
        // The session is removed so the server refuses the request even though the code is the
        // last one it generated. It is put back afterwards for the final, successful try.
        Integer usuario = server.sesiones.remove(token);
        enviarCodigo(otp, server.ultimoOtp());
        assertTrue(otp.requireView().findViewById(R.id.OTPValidationMainButton).isEnabled());
        server.sesiones.put(token, usuario);

        enviarCodigo(otp, server.ultimoOtp());
        Dialog exito = ShadowDialog.getLatestDialog();
        assertTrue(exito.isShowing());
        // Success shows a dialog with the app's correct-OTP string, and its button leads on to the
        // document list.
        assertTrue(textos(exito.getWindow().getDecorView()).contains(main.getString(R.string.mensaje_app_otp_correcto)));
        pulsarDialogo(R.id.DocumentListToSignFinalDialogButton);
        esperarPantalla(main, ListDocumentsFragment.class);
    }

    @Test
    public void wrongCodesUseUpTheAttemptsThenFallBackOrGoBack() throws Exception {
        MainActivity main = sesionConGrupo(105, "5008");
        OTPValidationFragment otp = otpAbierto(main);
        // Factor 2 with an order sets the facial contingency flag: three attempts
        assertTrue(PreferencesManager.getInstance().getFACTOR_ContingenciaFacial_OTP());
        enviarCodigo(otp, "12345");
        enviarCodigo(otp, "12345");
        // The second wrong code leaves 1 attempt and uses the other pair of text parts.
        esperarTexto(main, Preferencias.getVeridiumAlertFailIdentification_1() + 1 + Preferencias.getVeridiumAlertFailIdentification_2());
        enviarCodigo(otp, "12345");
        esperarTexto(main, "no tiene disponible más intentos");
        // The third failure turns the button off. After the delay the screen returns to the tray.
        assertFalse(otp.requireView().findViewById(R.id.OTPValidationMainButton).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        esperarPantalla(main, SignatureTrayFragment.class);

        // With the face factor still holding attempts, the third failure goes on to it
        PreferencesManager.getInstance().setFactorFacetec(true);
        PreferencesManager.getInstance().setTotalReintentosFacial(2);
        App.goFragmentValidateOTP(main, null);
        otp = otpAbierto(main);
        for (int i = 0; i < 3; i++) enviarCodigo(otp, "000");
        esperarTexto(main, "continuará con la validación Facial");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        esperarPantalla(main, FacetecFragment.class);

        // Without a contingency flag a wrong code only asks again, however often
        PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP(false);
        App.goFragmentValidateOTP(main, null);
        otp = otpAbierto(main);
        for (int i = 0; i < 4; i++) enviarCodigo(otp, "000");
        esperarTexto(main, "por favor intente nuevamente");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(actual(main) instanceof OTPValidationFragment);

        // The device turned before a wrong code's reply: the screen left behind drops it
        View boton = otp.requireView().findViewById(R.id.OTPValidationMainButton);
        main = girar(boton::performClick);
        otp = otpAbierto(main);
        // Turned while the last attempt's message shows: the screen left behind goes nowhere
        PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP(true);
        for (int i = 0; i < 3; i++) enviarCodigo(otp, "000");
        esperarTexto(main, "continuará con la validación Facial");
        main = girar(() -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // After the delay the recreated activity still shows the OTP screen.
        otpAbierto(main);
    }

    @Test
    public void noNetworkAndServerErrorShowTheirMessages() throws Exception {
        MainActivity main = sesionConGrupo(105, "5008");
        OTPValidationFragment otp = otpAbierto(main);
        assertTrue(pantalla(main).contains(Preferencias.getOTPValidationMessage()));

        // Without network (an OTC document here): no code is asked for nor sent
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the server-error half of the test.
        NetworkInfo red = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The generate count is taken before the no-network case so the check below proves no new
        // code was requested.
        int generados = llamadas("api/SecondFactor/GenerarOTP");
        // The OTC flag swaps the screen's message for the OTC text.
        PreferencesManager.getInstance().setFactorOtc(true);
        App.goFragmentValidateOTP(main, null);
        shadowOf(Looper.getMainLooper()).idle();
        otp = esperarPantalla(main, OTPValidationFragment.class);
        esperarTexto(main, Preferencias.getGenericMessageNoNetwork());
        assertTrue(pantalla(main).contains(Preferencias.getOTCValidationMessage()));
        otp.requireView().findViewById(R.id.OTPValidationMainButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(generados, llamadas("api/SecondFactor/GenerarOTP"));
        assertEquals(0, llamadas("api/SecondFactor/ValidarOTP"));

        // The server unreachable while validating: the error screen

        shadowOf(cm).setActiveNetworkInfo(red);
        App.goFragmentValidateOTP(main, null);
        otp = otpAbierto(main);
        // The server stops after the screen has opened, so only the validation call fails, and
        // that failure leads to the generic error screen.
        server.shutdown();
        ((EditText) otp.requireView().findViewById(R.id.OTPValidationMainInputHint)).setText("123456");
        otp.requireView().findViewById(R.id.OTPValidationMainButton).performClick();
        ErrorGenericFragment error = esperarPantalla(main, ErrorGenericFragment.class);
        assertTrue(textos(error.getView()).contains(Preferencias.getErrorGenericMessage()));
    }
    // endregion

    // region ID questions

    /** Opens the questions as a passed factor would (OTP of document 5005, which also asks them). */
    private IdValidatorFragment preguntasAbiertas(MainActivity main) {
        // Document 5005 also sets the ID-validator flag, and evaluarTipoPerfil opens the questions
        // as it would once the OTP had passed.
        otpAbierto(main);
        assertTrue(PreferencesManager.getInstance().getFactorIdValidator());
        main.evaluarTipoPerfil(main, main);
        IdValidatorFragment f = esperarPantalla(main, IdValidatorFragment.class);
        // Running the looper lets the check-digit dialog show before digito looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private void digito(String valor) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edtCheckDigit)).setText(valor);
        // The accept button must be enabled once a digit is typed.
        assertTrue(d.findViewById(R.id.cardviewaceptar).isEnabled());
        d.findViewById(R.id.cardviewaceptar).performClick();
    }

    private void marcar(IdValidatorFragment f, String opcion) {
        RadioButton rb = buscar(f.requireView(), opcion);
        rb.performClick();
        assertTrue(rb.isChecked());
    }

    /**
     * Depth-first search by visible text. It returns null when no radio button matches, so marcar
     * fails on a misspelled option.
     */
    private static RadioButton buscar(View v, String texto) {
        if (v instanceof RadioButton && texto.contentEquals(((RadioButton) v).getText())) return (RadioButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RadioButton r = buscar(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }

    private void enviar(IdValidatorFragment f) {
        View b = f.requireView().findViewById(R.id.btnEnviar);
        assertTrue(b.isEnabled());
        b.performClick();
        // Runs the looper so any toast or request started by the tap has happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightAnswersPassTheQuestionsAndGoOn() throws Exception {
        MainActivity main = sesionConGrupo(101, "5005");
        IdValidatorFragment f = preguntasAbiertas(main);
        // Digit 3 leads to the question list; digit 7 in the last test leads to the retry error
        // instead.
        digito("3");
        // One card for each question asked, and every question and option in the user's server
        // record must appear on screen.
        esperar(() -> ((LinearLayout) f.requireView().findViewById(R.id.linearLayout)).getChildCount() == 3);
        String vista = textos(f.requireView());
        for (BackendServer.Pregunta q : server.usuario(101).preguntas) {
            assertTrue(vista, vista.contains(q.descripcion));
            for (String o : q.opciones) assertTrue(vista, vista.contains(o));
        }
        marcar(f, "Miraflores");
        marcar(f, "Elena");
        marcar(f, "1988");
        enviar(f);
        // Exactly one validation call, followed by the success dialog that leads to the document
        // list.
        esperar(() -> llamadas("api/IDValidator/QuestionValid") == 1);
        esperar(() -> dialogo().contains("Validación Exitosa"));
        pulsarDialogo(R.id.DocumentListToSignFinalDialogButton);
        esperarPantalla(main, ListDocumentsFragment.class);
    }

    @Test
    public void incompleteOrWrongAnswersAreNotPassed() throws Exception {
        // A question of another category comes along: it gets no card and is not asked for
        BackendServer.Pregunta otra = new BackendServer.Pregunta();
        otra.categoria = "02";
        otra.numero = "4";
        otra.descripcion = "¿Cuál es su estado civil?";
        otra.opciones = List.of("Soltero", "Casado");
        server.usuario(101).preguntas.add(otra);
        MainActivity main = sesionConGrupo(101, "5005");
        IdValidatorFragment f = preguntasAbiertas(main);
        digito("3");
        esperar(() -> ((LinearLayout) f.requireView().findViewById(R.id.linearLayout)).getChildCount() == 3);
        assertFalse(textos(f.requireView()).contains(otra.descripcion));
        // Sending with nothing marked shows no toast at all.
        enviar(f);
        assertNull(ShadowToast.getTextOfLatestToast());
        marcar(f, "Miraflores");
        marcar(f, "Elena");
        // Two answers out of three shows the complete-all toast and sends nothing to the server.
        enviar(f);
        assertEquals("Complete todas las preguntas por favor.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, llamadas("api/IDValidator/QuestionValid"));
        // Changing an answer replaces it: the right one first, then a wrong one
        marcar(f, "1988");
        // Marking a second option in the same question replaces the first. The wrong year goes
        // out, the retry dialog appears and its button returns to the tray.
        marcar(f, "1992");
        enviar(f);
        esperar(() -> llamadas("api/IDValidator/QuestionValid") == 1);
        esperar(() -> dialogo().contains(Preferencias.getGenericMessageErrorTryAgain()));
        pulsarDialogo(R.id.cardviewaceptar);
        esperarPantalla(main, SignatureTrayFragment.class);
    }

    @Test
    public void checkDigitCancelOrWrongGoesBack() throws Exception {
        MainActivity main = sesionConGrupo(101, "5005");
        preguntasAbiertas(main);
        // Cancelling the check-digit dialog returns to the tray before any question list is
        // requested.
        pulsarDialogo(R.id.cardviewcancelar);
        esperarPantalla(main, SignatureTrayFragment.class);
        assertEquals(0, llamadas("api/IDValidator/QuestionList"));

        // The questions are reopened from the tray for the wrong-digit case.
        main.evaluarTipoPerfil(main, main);
        esperarPantalla(main, IdValidatorFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        digito("7");
        esperar(() -> llamadas("api/IDValidator/QuestionList") == 1);
        esperar(() -> dialogo().contains(Preferencias.getGenericMessageErrorTryAgain()));
        pulsarDialogo(R.id.cardviewaceptar);
        esperarPantalla(main, SignatureTrayFragment.class);
    }
    // endregion
}
