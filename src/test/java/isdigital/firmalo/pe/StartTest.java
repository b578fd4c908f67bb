package isdigital.firmalo.pe;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.activities.SplashActivity;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.util.SnackBarUtils;

import org.robolectric.Shadows;

public class StartTest extends AppTestBase {

    @Test
    public void cleanStartReachesTheOptionScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        esperar(() -> Shadows.shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        MainActivity main = abrirMain();
        OptionProcessFragment opciones = esperarPantalla(main, OptionProcessFragment.class);
        String pantalla = textos(opciones.getView());
        assertTrue(pantalla, pantalla.contains(Preferencias.getOptionProcessButton1()));
        assertTrue(pantalla, pantalla.contains(Preferencias.getOptionProcessButton2()));
    }

    @Test
    public void withoutTheServerTheRetrySnackbarShows() {
        server.shutdown();
        abrirMain();
        esperar(() -> SnackBarUtils.snackbar != null && SnackBarUtils.snackbar.isShown());
    }
}
