package isdigital.firmalo.pe;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.stub.BackendServer;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.base.BaseActivity;
import isdigital.firmalo.pe.ui.fragment.OTPValidationFragment;

/**
 * Runs the app under Robolectric against the stand-in backend, started fresh on a free loopback
 * port for each test, with the permissions the app asks for granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowBarraRetenida.class)
public abstract class AppTestBase {

    protected BackendServer server;
    /** The MainActivity that abrirMain built. */
    protected ActivityController<MainActivity> controlador;

    /**
     * SnackbarManager holds a message that waits behind another only weakly, so a garbage
     * collection could drop it unseen: this keeps every bar shown in the test reachable.
     */
    @Implements(BaseTransientBottomBar.class)
    public static class ShadowBarraRetenida {
        static final List<BaseTransientBottomBar<?>> mostradas = new ArrayList<>();

        @RealObject
        private BaseTransientBottomBar<?> barra;

        @Implementation
        protected void show() {
            mostradas.add(barra);
            reflector(BarraReflector.class, barra).show();
        }
    }

    @ForType(BaseTransientBottomBar.class)
    interface BarraReflector {
        @Direct
        void show();
    }

    @Before
    public void arrancarServidor() throws Exception {
        ShadowBarraRetenida.mostradas.clear();
        server = BackendServer.start(0);
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url());
        // PreferencesManager keeps its first instance for the whole process: start each test empty
        PreferencesManager.getInstance().clear();
        BaseActivity.responseVersionApp = null;
        BaseActivity.responseDocuments = null;
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void pararServidor() {
        server.shutdown();
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
    }

    /** Runs the main looper, where the network callbacks arrive, until the condition holds. */
    protected void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) fail("la condición no se cumplió a tiempo");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected MainActivity abrirMain() {
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        return controlador.get();
    }

    /**
     * Runs accion, then salida (the user leaves the screen) while the server holds back its
     * replies; only then do the replies arrive, the one to accion at the screen left behind.
     * Returns once every reply is handled.
     */
    protected void salirAntesDeLaRespuesta(Runnable accion, Runnable salida) {
        server.retener = new CountDownLatch(1);
        accion.run();
        salida.run();
        server.retener.countDown();
        server.retener = null;
        esperarRed();
    }

    /** Waits until the app has no request left, and runs the callbacks of their replies. */
    protected void esperarRed() {
        esperar(() -> red().runningCallsCount() + red().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the device right after accion, before its reply: MainActivity is built anew with its
     * screens restored. Returns the new activity.
     */
    protected MainActivity girar(Runnable accion) {
        salirAntesDeLaRespuesta(accion, controlador::recreate);
        return controlador.get();
    }

    /** The dispatcher of the app's HTTP client, which runs its requests. */
    protected static Dispatcher red() {
        return ((OkHttpClient) RetrofitClient.getRetrofitInstanceInsolutions().callFactory()).dispatcher();
    }

    protected static Fragment actual(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Waits until the screen in MainActivity's frame is of the given class, and returns it. */
    protected <T extends Fragment> T esperarPantalla(FragmentActivity activity, Class<T> clase) {
        esperar(() -> clase.isInstance(actual(activity)) && actual(activity).getView() != null);
        return clase.cast(actual(activity));
    }

    /**
     * Waits for the OTP screen and for its own GenerarOTP to be answered, so that the code and
     * token are the ones the server generated for this screen.
     */
    protected OTPValidationFragment otpAbierto(MainActivity main) {
        OTPValidationFragment otp = esperarPantalla(main, OTPValidationFragment.class);
        esperar(() -> server.ultimoOtp() != null && PreferencesManager.getInstance().getOtpToken() != null
                && !PreferencesManager.getInstance().getOtpToken().isEmpty());
        esperarRed();
        return otp;
    }

    /** Types the code, taps the button and waits for ValidarOTP to be answered. */
    protected void enviarCodigo(OTPValidationFragment otp, String codigo) {
        int antes = llamadas("api/SecondFactor/ValidarOTP");
        View boton = otp.requireView().findViewById(R.id.OTPValidationMainButton);
        assertTrue(boton.isEnabled());
        ((EditText) otp.requireView().findViewById(R.id.OTPValidationMainInputHint)).setText(codigo);
        boton.performClick();
        esperar(() -> llamadas("api/SecondFactor/ValidarOTP") > antes);
        esperarRed();
    }

    /** Whether a request's progress dialog shows. */
    protected static boolean spinnerVisible() {
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Passes the OTP factor on its screen with the server's code and closes the success dialog. */
    protected void pasarOtp(MainActivity main) {
        enviarCodigo(otpAbierto(main), server.ultimoOtp());
        pulsarDialogo(R.id.DocumentListToSignFinalDialogButton);
    }

    /** Taps the view with this id in the dialog on screen. */
    protected void pulsarDialogo(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the activity's window. */
    protected static String pantalla(Activity a) {
        return textos(a.getWindow().getDecorView());
    }

    /** Waits for the activity's window to show this text. */
    protected void esperarTexto(Activity a, String texto) {
        esperar(() -> pantalla(a).contains(texto));
    }

    /** The texts of the dialog on screen, or "" when none shows. */
    protected static String dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? textos(d.getWindow().getDecorView()) : "";
    }

    /** How many times the app has called this path of the server. */
    protected int llamadas(String ruta) {
        synchronized (server.llamadas) {
            return (int) server.llamadas.stream().filter(ruta::equals).count();
        }
    }

    /** Every text shown under a view, joined by new lines. */
    protected static String textos(View vista) {
        StringBuilder sb = new StringBuilder();
        if (vista instanceof TextView) sb.append(((TextView) vista).getText()).append('\n');
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) sb.append(textos(grupo.getChildAt(i)));
        }
        return sb.toString();
    }
}
