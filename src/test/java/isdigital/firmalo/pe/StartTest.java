/*
 * Robolectric tests of the start-up version check. SplashActivity, and MainActivity through
 * SplashFragment, fetch version data and then either go on, show an update dialog, or show a retry
 * snackbar. Each test edits the first entry of server.data.versiones before opening a screen, so
 * that entry decides which branch runs. abrirSplash resets ShadowDialog so that getLatestDialog
 * only reflects the newly built splash. The cases are a clean start, a forced update with the
 * store and browser links, an optional update and skipProcess, an unreachable server or error
 * answer, and no network.
 */
package isdigital.firmalo.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.stub.BackendServer;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.activities.SplashActivity;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.util.SnackBarUtils;

/** Start: SplashActivity and SplashFragment check the version, then the option screen. */
public class StartTest extends AppTestBase {

    private BackendServer.Version version() {
        // The entry every test edits; changes apply to the next screen opened.
        return server.data.versiones.get(0);
    }

    private SplashActivity abrirSplash() {
        // Without this reset, a dialog from an earlier screen would satisfy esperarDialogo, and
        // the null check in the skipProcess case would fail.
        ShadowDialog.reset();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private Dialog esperarDialogo() {
        // Waits until a dialog is both created and showing, then returns it.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cleanStartReachesTheOptionScreen() {
        SplashActivity splash = abrirSplash();
        // The splash finishes after starting MainActivity, which is read back as the next started
        // activity.
        esperar(splash::isFinishing);
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());

        MainActivity main = abrirMain();
        OptionProcessFragment opciones = esperarPantalla(main, OptionProcessFragment.class);
        String pantalla = textos(opciones.getView());
        assertTrue(pantalla, pantalla.contains(Preferencias.getOptionProcessButton1()));
        assertTrue(pantalla, pantalla.contains(Preferencias.getOptionProcessButton2()));
    }

    @Test
    public void forcedUpdateOfAnOlderVersionOffersOnlyTheStore() {
        version().version = "1.10.0";
        // A forced update hides the cancel card, so accepting, which opens the store, is the only
        // way on.
        version().needForcedUpdate = true;
        SplashActivity splash = abrirSplash();
        Dialog dialogo = esperarDialogo();
        assertTrue(textos(dialogo.findViewById(R.id.contenido)).contains(version().messageUpdateBody));
        assertEquals(View.GONE, dialogo.findViewById(R.id.cardviewcancelar).getVisibility());

        dialogo.findViewById(R.id.cardviewaceptar).performClick();
        Intent tienda = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.android.vending", tienda.getPackage());
        assertTrue(tienda.getDataString().endsWith("id=isdigital.firmalo.pe"));

        // Without the store app the same link opens in the browser, from the splash and from the
        // main screen's own check alike.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "navegador";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, tienda.getData()), navegador);
        splash = abrirSplash();
        esperarDialogo().findViewById(R.id.cardviewaceptar).performClick();
        // A null package shows the fallback intent was started, not the store one.
        assertEquals(null, shadowOf(splash).getNextStartedActivity().getPackage());
        MainActivity main = abrirMain();
        esperarDialogo().findViewById(R.id.cardviewaceptar).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(null, web.getPackage());
        assertEquals(tienda.getData(), web.getData());
    }

    @Test
    public void optionalUpdateLetsTheUserGoOnAndSkipProcessIgnoresTheVersion() {
        version().version = "2.0";
        SplashActivity splash = abrirSplash();
        Dialog dialogo = esperarDialogo();
        // For a non-forced update, cancel leads on to MainActivity.
        dialogo.findViewById(R.id.cardviewcancelar).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // same newer version, forced, but skipProcess: no dialog, straight on
        version().needForcedUpdate = true;
        version().skipProcess = true;
        SplashActivity otra = abrirSplash();
        esperar(otra::isFinishing);
        // Stays null because the reset in abrirSplash cleared earlier dialogs and skipProcess
        // showed none.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // an equal or newer app version goes on too (inside MainActivity through SplashFragment)
        version().skipProcess = false;
        version().version = "1.7.2";
        esperarPantalla(abrirMain(), OptionProcessFragment.class);
    }

    @Test
    public void withoutTheServerTheRetrySnackbarShowsAndItsActionCallsAgain() {
        // Port 1 on the loopback address refuses the connection, so the version call fails and the
        // retry snackbar shows.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:1/");  // nothing listens
        MainActivity main = abrirMain();
        esperar(() -> SnackBarUtils.snackbar != null && SnackBarUtils.snackbar.isShown());

        // Setting the property back before tapping the snackbar action lets that retry reach the
        // server and open the option screen.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url());
        SnackBarUtils.snackbar.getView().findViewById(R.id.tv_undo).performClick();
        esperarPantalla(main, OptionProcessFragment.class);

        // an error answer is retried the same way by SplashActivity
        version().operatingSystem = "ios";
        // Cleared so the wait below sees a snackbar shown by this splash, not MainActivity's
        // earlier one.
        SnackBarUtils.snackbar = null;
        SplashActivity splash = abrirSplash();
        esperar(() -> SnackBarUtils.snackbar != null && SnackBarUtils.snackbar.isShown());
        // The splash stays open on the retry snackbar instead of moving on.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheRetrySnackbarShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check is not sent. The snackbar shows, and the server records
        // no calls.
        shadowOf(cm).setActiveNetworkInfo(null);
        SnackBarUtils.snackbar = null;
        abrirMain();
        esperar(() -> SnackBarUtils.snackbar != null && SnackBarUtils.snackbar.isShown());
        assertTrue(server.llamadas.isEmpty());
    }
}
