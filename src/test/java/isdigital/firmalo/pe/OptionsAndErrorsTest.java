/*
 * Checks the option screen and what follows it: each option button opens its own flow and stores a
 * process type in PreferencesManager, a refused permission shows a dialog listing what is missing,
 * the generic error screen leads back to the options, and the terms page hides its loading overlay
 * once the page reports full progress. Each test builds its own activity with the base class
 * helpers, and pantallaDeOpciones waits for the option fragment before handing the activity back.
 */
package isdigital.firmalo.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.activities.WebViewActivity;
import isdigital.firmalo.pe.ui.fragment.ErrorGenericFragment;
import isdigital.firmalo.pe.ui.fragment.LoginFragment;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.ui.fragment.ScanInitFragment;
import isdigital.firmalo.pe.util.App;

/** Option choice, the error screen and dialog, and the terms page. */
public class OptionsAndErrorsTest extends AppTestBase {

    private MainActivity pantallaDeOpciones() {
        MainActivity main = abrirMain();
        esperarPantalla(main, OptionProcessFragment.class);
        return main;
    }

    @Test
    public void buttonOneOpensTheLoginFlowAndButtonTwoTheQrFlow() {
        MainActivity main = pantallaDeOpciones();
        main.findViewById(R.id.OptionProcessButton1).performClick();
        esperarPantalla(main, LoginFragment.class);
        // Button one stores process type 2 and opens login; button two stores 1 and opens the QR
        // scan screen.
        assertEquals(2, PreferencesManager.getInstance().getTipoProceso());

        // A fresh activity for the second half, so nothing from the first tap carries over.
        main = pantallaDeOpciones();
        main.findViewById(R.id.OptionProcessButton2).performClick();
        esperarPantalla(main, ScanInitFragment.class);
        assertEquals(1, PreferencesManager.getInstance().getTipoProceso());
    }

    @Test
    public void refusedPermissionsShowTheSettingsDialogListingWhatIsMissing() {
        // Only the camera is denied, and before the activity exists, so the first option tap has
        // to ask for it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = pantallaDeOpciones();
        // Clears earlier dialogs so that the latest dialog afterwards can only come from the
        // permission result.
        ShadowDialog.reset();
        main.findViewById(R.id.OptionProcessButton1).performClick();
        esperar(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest pedido = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, pedido.requestedPermissions[0]);
        // The test passes the refusal to the callback itself, as the system would after the user
        // says no.
        main.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        esperar(() -> ShadowDialog.getLatestDialog() != null);
        String faltan = textos(ShadowDialog.getLatestDialog().findViewById(R.id.contenido2));
        assertTrue(faltan, faltan.contains("Camara"));
        // Only missing permissions are listed: the denied camera is named and location is not. The
        // option screen stays in place.
        assertFalse(faltan, faltan.contains("Localización"));
        assertTrue(actual(main) instanceof OptionProcessFragment);
    }

    @Test
    public void errorScreenShowsItsMessageAndLeadsBackToTheOptions() {
        MainActivity main = pantallaDeOpciones();
        main.findViewById(R.id.OptionProcessButton1).performClick();
        esperarPantalla(main, LoginFragment.class);
        // The error screen is opened while login is showing.
        App.goFragmentError(main, null);
        ErrorGenericFragment error = esperarPantalla(main, ErrorGenericFragment.class);
        assertTrue(textos(error.getView()).contains(Preferencias.getErrorGenericMessage()));

        // Its button leads to the option screen, not back to login.
        error.getView().findViewById(R.id.ErrorMainBtn).performClick();
        esperarPantalla(main, OptionProcessFragment.class);
    }

    @Test
    public void termsPageLoadsWithTheOverlayAndHidesItWhenLoaded() {
        WebViewActivity terminos = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView navegador = terminos.findViewById(R.id.browser);
        // Built with no extras, the activity loads the privacy policy page.
        assertEquals("https://services.example/docs/PoliticaPrivacidad.htm", shadowOf(navegador).getLastLoadedUrl());

        // At 40 percent progress the overlay is visible and the web view hidden.
        shadowOf(navegador).getWebChromeClient().onProgressChanged(navegador, 40);
        assertEquals(View.VISIBLE, terminos.findViewById(R.id.linear_progress).getVisibility());
        assertEquals(View.GONE, navegador.getVisibility());

        shadowOf(navegador).getWebChromeClient().onProgressChanged(navegador, 100);
        // After full progress the main looper is run 100 ms ahead, so work posted on it can finish
        // before the visibility checks.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, terminos.findViewById(R.id.linear_progress).getVisibility());
        assertEquals(View.VISIBLE, navegador.getVisibility());
    }
}
