/*
 * Drives the login, forgot-password, account-link and password-change screens with Robolectric the
 * way a user would: it types into fields and taps buttons, then checks what PreferencesManager
 * stored and what the test server recorded (calls, sessions, user records). The helpers share the
 * main field: abrirLogin sets it, and entrar, siguiente and the rotation steps act on it, so
 * abrirLogin or bienvenida must run before them. The link tests build SharedActivity straight from
 * a VIEW intent instead of going through main. The @Before method resets a static flag, because
 * the drawer password change depends on it and it outlives a single test.
 */
package isdigital.firmalo.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.stub.BackendServer;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.activities.SharedActivity;
import isdigital.firmalo.pe.ui.activities.WebViewActivity;
import isdigital.firmalo.pe.ui.fragment.FindUserFragment;
import isdigital.firmalo.pe.ui.fragment.ForgotPasswordFragment;
import isdigital.firmalo.pe.ui.fragment.LoginFragment;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.ui.fragment.SignatureTrayFragment;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.Constantes;

/** Login, forgot password, account links and password changes, run as a user runs them. */
public class LoginAndAccountTest extends AppTestBase {

    /**
     * Ana's document number and her current password. The link test compares her server record
     * with ANA_CLAVE to prove that a refused change left the password untouched.
     */
    private static final String ANA = "45678912", ANA_CLAVE = "Clave#2024a";
    /**
     * A password that passes every rule checked in the link test. A copy that differs only in its
     * last character is what triggers the mismatch error.
     */
    private static final String NUEVA = "Nueva#2025x";
    /**
     * Tests mask a started intent's flags with this value and compare the result, so extra flags
     * do not fail the check but a missing one of the two does.
     */
    private static final int NUEVA_TAREA = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Set by abrirLogin and replaced with the recreated activity after each girar call, so the
     * helpers always act on the live screen.
     */
    private MainActivity main;

    @Before
    public void limpiar() {
        // The field is static and keeps its value between tests in the same run.
        // changeFromTheTrayDrawerReturnsToTheTray asserts it is false after its flow, so every
        // test has to start from false.
        Constantes.changePasswordFromDrawer = false;
    }

    // region helpers
    private LoginFragment abrirLogin() {
        // The option screen is waited for first, so its own start-up finishes before the login
        // fragment replaces it.
        main = abrirMain();
        esperarPantalla(main, OptionProcessFragment.class);
        App.goFragmentLogin(main, null);
        // Returns the fragment so that bienvenida can reach its private method by reflection.
        return esperarPantalla(main, LoginFragment.class);
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    private static void pulsar(Activity a, int id) {
        // performClick runs the listener even on a disabled view, so this check keeps every test
        // to taps a real user could make and reports which step was blocked.
        assertTrue("botón desactivado", a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    /**
     * Uses the main field, so a login screen opened with abrirLogin has to be showing.
     */
    private void entrar(String usuario, String clave) {
        escribir(main, R.id.LoginUserLabelHint, usuario);
        escribir(main, R.id.LoginPasswordLabelHint, clave);
        pulsar(main, R.id.LoginMainBtn);
    }

    /** Waits for the latest dialog to hold the view id, and returns it. */
    private Dialog dialogoCon(int id) {
        // The dialog must hold the id, not just be showing. A progress dialog shown while a
        // request runs is the latest dialog for a while, and waiting for the id skips past it.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static CharSequence error(Activity a, int layout) {
        TextInputLayout l = a.findViewById(layout);
        // Returns null when the layout has errors turned off, so assertNull means no error is
        // shown at all, not just an empty message.
        return l.isErrorEnabled() ? l.getError() : null;
    }

    private Intent siguiente(Activity a) {
        // peek waits without taking the intent off the queue; getNext then removes it, so the next
        // call to siguiente sees the following start.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private SharedActivity abrirEnlace(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setClass makes the intent explicit, so it reaches SharedActivity whatever the manifest
        // declares. Routing through the manifest is checked on its own in the last link test.
        i.setClass(RuntimeEnvironment.getApplication(), SharedActivity.class);
        return Robolectric.buildActivity(SharedActivity.class, i).setup().get();
    }

    private void claves(Activity a, String nueva, String repetida) {
        escribir(a, R.id.textInputEditPass1, nueva);
        escribir(a, R.id.SharedRePasswordHint, repetida);
    }
    // endregion

    // region 1. Login
    @Test
    public void loginStoresTheSessionLoadsTheConfigAndStopsAtTheFaceTecLicence() {
        abrirLogin();
        entrar(ANA, ANA_CLAVE);
        // Login ends at a dialog that carries ErrorMainBtn. Every value checked below must already
        // be stored when it appears.
        dialogoCon(R.id.ErrorMainBtn);
        PreferencesManager p = PreferencesManager.getInstance();
        assertEquals(101, p.getUserId());
        assertEquals(ANA, p.getClientDni());
        assertEquals("Ana María", p.getClientName());
        assertEquals("Quispe", p.getClientFirstname());
        assertEquals("Rojas", p.getClientLastname());
        assertEquals(1, p.getKindOfDocument());
        // The token kept on the device must map to user 101 in the server's session table, which
        // ties the stored token to the session the server opened.
        assertEquals(Integer.valueOf(101), server.sesiones.get(p.getTokenSession()));
        assertFalse(p.getCertificadoRemoto());
        assertFalse(p.getCanAskSignatures());
        assertFalse(p.getInitializedFacetecIsOk());
        assertTrue(server.llamadas.contains("api/ConfigApp/getAppConfig"));
        // The login title shown by the app must match the server's config entry, proving that the
        // getAppConfig answer was stored.
        assertEquals(server.data.config.get("LoginTitleLabel"), Preferencias.getLoginTitleLabel());
    }

    /** What the FaceTec callback runs once initialisation is OK, begun behind the licence check. */
    private void bienvenida(String usuario, String clave) throws Exception {
        LoginFragment login = abrirLogin();
        entrar(usuario, clave);
        dialogoCon(R.id.ErrorMainBtn);
        // abrirDialogo is private, so it is called by reflection as the FaceTec callback would
        // call it. It gets the stored can-ask-signatures flag, which decides where the welcome
        // button leads.
        Method abrir = LoginFragment.class.getDeclaredMethod("abrirDialogo", boolean.class);
        abrir.setAccessible(true);
        abrir.invoke(login, PreferencesManager.getInstance().getCanAskSignatures());
        Dialog d = dialogoCon(R.id.LoginDialogWelcomeMessageBtn);
        // The expected welcome text is the configured title, a space, the user's given names and
        // an exclamation mark.
        assertTrue(textos(d.getWindow().getDecorView()).contains(
                server.data.config.get("LoginDialogWelcomeMessageTittle") + " " + server.usuario(usuario).nombres + "!"));
        d.findViewById(R.id.LoginDialogWelcomeMessageBtn).performClick();
    }

    @Test
    public void welcomeLeadsToTheTrayOrToFindUserWhenTheUserCanAskSignatures() throws Exception {
        // Ana cannot ask for signatures, so her welcome button ends on the signature tray.
        bienvenida(ANA, ANA_CLAVE);
        esperarPantalla(main, SignatureTrayFragment.class);

        // A second login in the same test; abrirLogin replaces main. This user is stored with the
        // remote certificate on and ends on the find-user screen.
        bienvenida("40112233", "Operador#1");
        assertTrue(PreferencesManager.getInstance().getCertificadoRemoto());
        esperarPantalla(main, FindUserFragment.class);
    }

    @Test
    public void loginRulesAndRefusalsShowTheirMessages() {
        abrirLogin();
        // A single digit gives the second user error and turns the button off. Clearing the field
        // then gives the first error, and a full number clears it.
        escribir(main, R.id.LoginUserLabelHint, "4");
        assertEquals(Preferencias.getLoginUserLabelError_2(), error(main, R.id.etUsername));
        assertFalse(main.findViewById(R.id.LoginMainBtn).isEnabled());
        escribir(main, R.id.LoginUserLabelHint, "");
        assertEquals(Preferencias.getLoginUserLabelError_1(), error(main, R.id.etUsername));
        escribir(main, R.id.LoginUserLabelHint, ANA);
        assertNull(error(main, R.id.etUsername));
        // the user field alone turns the button on: the tap finds the empty password
        pulsar(main, R.id.LoginMainBtn);
        assertEquals(Preferencias.getLoginPasswordLabelError_1(), error(main, R.id.etPassword));
        escribir(main, R.id.LoginPasswordLabelHint, "x");
        assertEquals(Preferencias.getLoginPasswordLabelError_2(), error(main, R.id.etPassword));
        assertFalse(main.findViewById(R.id.LoginMainBtn).isEnabled());
        // None of the refused inputs ever reached the login endpoint.
        assertFalse(server.llamadas.contains("api/login/Login"));

        // A wrong password shows the server's own message, leaves the stored token as an empty
        // string and opens no session on the server.
        entrar(ANA, "Otra#clave1");
        esperarTexto(main, "Usuario o contraseña incorrectos.");
        assertEquals("", PreferencesManager.getInstance().getTokenSession());
        assertTrue(server.sesiones.isEmpty());

        // The device turned before the refusal arrives: the screen left behind drops it
        main = girar(() -> pulsar(main, R.id.LoginMainBtn));
        // Two calls: the wrong password just above and the tap made before the rotation. The reply
        // to the second finds a fresh screen, which stays on login.
        assertEquals(2, llamadas("api/login/Login"));
        assertTrue(actual(main) instanceof LoginFragment);
    }

    @Test
    public void temporaryPasswordLoginOpensTheChangeScreen() {
        abrirLogin();
        // This user's password is temporary. Login skips the welcome and starts the change screen
        // instead.
        entrar("70881234", "Temporal#9");
        Intent i = siguiente(main);
        assertEquals(SharedActivity.class.getName(), i.getComponent().getClassName());
        // without return: the login's task is cleared, so Back does not lead to it
        assertEquals(NUEVA_TAREA, i.getFlags() & NUEVA_TAREA);
        assertTrue(PreferencesManager.getInstance().getTemporalPassword());
        assertEquals("70881234", PreferencesManager.getInstance().getClientDni());
        // No session exists yet: the temporary-password path stores the user's details but does
        // not open one.
        assertTrue(server.sesiones.isEmpty());
    }
    // endregion

    // region 2. Forgot password
    @Test
    public void forgotPasswordSendsTheLinkAndGoesBackToLogin() {
        abrirLogin();
        main.findViewById(R.id.LoginForgotPasswordLabel).performClick();
        esperarPantalla(main, ForgotPasswordFragment.class);
        // The send button stays off until a user number is typed.
        assertFalse(main.findViewById(R.id.ForgotPasswordMainButton).isEnabled());
        escribir(main, R.id.ForgotPasswordMainInputHint, ANA);
        // The link guid is read before the request, so the assertion below can prove the server
        // issued a new one.
        String antes = server.usuario(ANA).guid;
        pulsar(main, R.id.ForgotPasswordMainButton);
        // The success dialog reuses the DocumentListToSignFinalDialogButton id, and that button
        // leads back to login.
        Dialog d = dialogoCon(R.id.DocumentListToSignFinalDialogButton);
        assertNotEquals(antes, server.usuario(ANA).guid);
        assertTrue(textos(d.getWindow().getDecorView()).contains(Preferencias.getForgotPasswordResetOkDialogMessage()));
        d.findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        esperarPantalla(main, LoginFragment.class);
    }

    @Test
    public void forgotPasswordShowsTheServerMessageOrAnError() {
        abrirLogin();
        // Same screen reached through the App navigation helper instead of the link on the login
        // screen.
        App.goFragmentForgotPassword(main, null);
        esperarPantalla(main, ForgotPasswordFragment.class);
        escribir(main, R.id.ForgotPasswordMainInputHint, "99999999");
        pulsar(main, R.id.ForgotPasswordMainButton);
        esperarTexto(main, "No existe una cuenta con ese usuario.");

        // The device turned before the answer arrives: the screen left behind drops it
        main = girar(() -> pulsar(main, R.id.ForgotPasswordMainButton));
        // Two calls: the unknown user above and the one tapped before the rotation, whose reply is
        // dropped.
        assertEquals(2, llamadas("api/Login/SolicitarReseteoPassword"));
        esperarPantalla(main, ForgotPasswordFragment.class);
        // The number is typed again on the recreated screen before the next tap.
        escribir(main, R.id.ForgotPasswordMainInputHint, "99999999");

        // With the server down the request fails. The generic retry toast appears and the button
        // comes back on for another try.
        server.shutdown();
        pulsar(main, R.id.ForgotPasswordMainButton);
        esperar(() -> Preferencias.getGenericMessageErrorTryAgain().equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.ForgotPasswordMainButton).isEnabled());
    }
    // endregion

    // region 3. Account links
    @Test
    public void freshLinkActivatesTheAccountAndAUsedLinkShowsTheError() {
        BackendServer.Usuario carlos = server.usuario("09876543");
        String url = "https://services.example/?guid=" + carlos.guid;
        SharedActivity a = abrirEnlace(url);
        // The button text shows which variant the link opened: _3 here, _2 for Ana's link and _1
        // for the temporary-password change.
        esperar(() -> Preferencias.getSharedMainButton_3().contentEquals(((TextView) a.findViewById(R.id.btnMain)).getText()));
        claves(a, NUEVA, NUEVA);
        ((CheckBox) a.findViewById(R.id.checkBoxMain)).setChecked(true);
        pulsar(a, R.id.btnMain);
        Dialog d = dialogoCon(R.id.DocumentListToSignFinalDialogButton);
        assertTrue(carlos.verificado);
        assertEquals(NUEVA, carlos.password);
        // Activation marks the account verified, saves the password and clears the guid. The same
        // URL then finds no account, which is why reopening it shows the error dialog.
        assertNull(carlos.guid);
        d.findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        assertEquals(MainActivity.class.getName(), siguiente(a).getComponent().getClassName());

        // The same link opened a second time.
        abrirEnlace(url);
        dialogoCon(R.id.ErrorMainBtn);
    }

    @Test
    public void linkOfAVerifiedAccountResetsThePasswordUnderTheRules() {
        BackendServer.Usuario ana = server.usuario(ANA);
        SharedActivity a = abrirEnlace("https://services.example/?guid=" + ana.guid);
        esperar(() -> Preferencias.getSharedMainButton_2().contentEquals(((TextView) a.findViewById(R.id.btnMain)).getText()));
        // rules: too short, no special character, no upper case, 20 characters
        for (String mala : new String[]{"Ab#1", "Abcdefg12", "abcdef#12", "Abcdefghijklmnop#123"}) {
            // Each bad value must raise an error on the first field and keep the repeat field
            // disabled, so a repeat cannot be typed before the first value passes.
            escribir(a, R.id.textInputEditPass1, mala);
            assertTrue(mala, error(a, R.id.SharedNewPasswordHint_1) != null);
            assertFalse(mala, a.findViewById(R.id.SharedRePasswordHint).isEnabled());
        }
        // Both values pass the rules but differ in their last character, which gives the not-equal
        // error on the second field and keeps the button off.
        claves(a, NUEVA, "Nueva#2025y");
        assertEquals(Preferencias.getSharedTextFromLabelsAreNotEquals(), error(a, R.id.txtInputLayoutPass2));
        assertFalse(a.findViewById(R.id.btnMain).isEnabled());
        claves(a, NUEVA, NUEVA);
        assertNull(error(a, R.id.SharedNewPasswordHint_1));
        pulsar(a, R.id.btnMain);
        // With the main checkbox unticked the tap only shows a toast. The server still holds the
        // old password.
        assertEquals(Preferencias.getSharedTermsIsNotActivatedMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals(ANA_CLAVE, ana.password);
        a.findViewById(R.id.SharedCheckboxTerms).performClick();
        // The terms control opens WebViewActivity; it is not the checkbox that lets the form be
        // sent.
        assertEquals(WebViewActivity.class.getName(), siguiente(a).getComponent().getClassName());

        ((CheckBox) a.findViewById(R.id.checkBoxMain)).setChecked(true);
        pulsar(a, R.id.btnMain);
        dialogoCon(R.id.DocumentListToSignFinalDialogButton);
        // After the main checkbox is ticked the reset goes through, and the guid is cleared just
        // as on activation.
        assertEquals(NUEVA, ana.password);
        assertNull(ana.guid);
    }

    @Test
    public void badGuidShowsTheErrorALinkWithoutGuidGoesToMainAndTheManifestRoutesLinks() {
        // The lookup for this guid ends in the error dialog instead of a password form.
        SharedActivity a = abrirEnlace("https://services.example/?guid=00000000-0000-0000-0000-000000000000");
        Dialog error = dialogoCon(R.id.ErrorMainBtn);
        // the lookup's spinner is closed under the error
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // its button starts the main screen in a cleared task
        error.findViewById(R.id.ErrorMainBtn).performClick();
        Intent inicio = siguiente(a);
        assertEquals(MainActivity.class.getName(), inicio.getComponent().getClassName());
        // The main screen is started in a new, cleared task, so Back does not return to the failed
        // link.
        assertEquals(NUEVA_TAREA, inicio.getFlags() & NUEVA_TAREA);
        // back on the screen the failed lookup left, the main button shows the error again
        claves(a, NUEVA, NUEVA);
        ((CheckBox) a.findViewById(R.id.checkBoxMain)).setChecked(true);
        pulsar(a, R.id.btnMain);
        dialogoCon(R.id.ErrorMainBtn);
        // The button on the failed screen only shows the error again; the reset endpoint is never
        // called.
        assertFalse(server.llamadas.contains("api/Login/ReseteoPassword"));

        // Without a guid query parameter the activity forwards to MainActivity and finishes
        // itself.
        SharedActivity b = abrirEnlace("https://services.example/");
        assertEquals(MainActivity.class.getName(), siguiente(b).getComponent().getClassName());
        assertTrue(b.isFinishing());

        // Unlike abrirEnlace, this intent has no class set, so it is resolved only through the
        // manifest's intent filters, and exactly one activity must match.
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse("https://services.example/?guid=abc"));
        enlace.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(enlace, 0);
        assertEquals(1, r.size());
        assertEquals(SharedActivity.class.getName(), r.get(0).activityInfo.name);
    }
    // endregion

    // region 4. Temporary password change
    @Test
    public void temporaryPasswordChangeRetriesOnAWrongOneThenSucceeds() {
        abrirLogin();
        entrar("70881234", "Temporal#9");
        // The change screen is built from the very intent login started, so it gets whatever
        // extras login put on it.
        SharedActivity a = Robolectric.buildActivity(SharedActivity.class, siguiente(main)).setup().get();
        assertEquals(Preferencias.getSharedMainButton_1(), ((TextView) a.findViewById(R.id.btnMain)).getText().toString());

        escribir(a, R.id.textInputEditPassTemporal, "Equivocada#1");
        claves(a, NUEVA, NUEVA);
        pulsar(a, R.id.btnMain);
        // A wrong current password shows the server message. The button comes back on, and the
        // temporary flag stays set so the change can be retried.
        esperarTexto(a, "La contraseña actual no es correcta.");
        assertTrue(a.findViewById(R.id.btnMain).isEnabled());
        assertTrue(PreferencesManager.getInstance().getTemporalPassword());

        escribir(a, R.id.textInputEditPassTemporal, "Temporal#9");
        claves(a, NUEVA, NUEVA);
        pulsar(a, R.id.btnMain);
        Dialog d = dialogoCon(R.id.DocumentListToSignFinalDialogButton);
        BackendServer.Usuario rosa = server.usuario("70881234");
        assertEquals(NUEVA, rosa.password);
        // On success both the server record and the device drop the temporary flag before the
        // dialog is closed.
        assertFalse(rosa.passwordTemporal);
        assertFalse(PreferencesManager.getInstance().getTemporalPassword());
        d.findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        assertEquals(MainActivity.class.getName(), siguiente(a).getComponent().getClassName());
    }

    @Test
    public void changeFromTheTrayDrawerReturnsToTheTray() throws Exception {
        bienvenida(ANA, ANA_CLAVE);
        SignatureTrayFragment bandeja = esperarPantalla(main, SignatureTrayFragment.class);
        // The configuration entry in the tray's drawer starts the change screen, the same
        // SharedActivity, from the tray.
        bandeja.getView().findViewById(R.id.layoutConfiguration).performClick();
        SharedActivity a = Robolectric.buildActivity(SharedActivity.class, siguiente(main)).setup().get();
        escribir(a, R.id.textInputEditPassTemporal, ANA_CLAVE);
        claves(a, NUEVA, NUEVA);
        pulsar(a, R.id.btnMain);
        Dialog d = dialogoCon(R.id.DocumentListToSignFinalDialogButton);
        assertEquals(NUEVA, server.usuario(ANA).password);
        d.findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        // From the drawer, closing the success dialog finishes the screen and starts nothing new,
        // so the user lands back on the tray. The drawer flag is false again afterwards.
        assertTrue(a.isFinishing());
        assertFalse(Constantes.changePasswordFromDrawer);
        assertFalse(PreferencesManager.getInstance().getTemporalPassword());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
    // endregion
}
