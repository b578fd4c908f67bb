// Starts the app as a user would, on Robolectric (the Android host here), against the stand-in
// backend: run with `mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false`.
// It prints the screens it passes through and the texts of the one it lands on.
package isdigital.firmalo.pe.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("stub.port", 0));
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url());
        System.out.println("Backend stand-in: " + server.url());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                pump();
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("SplashActivity -> " + (next == null ? "(stays)" : next.getComponent().getShortClassName()));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Fragment screen = null;
            for (int i = 0; i < 500; i++) {
                pump();
                screen = main.getSupportFragmentManager().findFragmentById(R.id.frame);
                if (screen != null && !screen.getClass().getSimpleName().equals("SplashFragment")) break;
            }
            System.out.println("MainActivity lands on: " + (screen == null ? "(nothing)" : screen.getClass().getSimpleName()));
            if (screen != null && screen.getView() != null) print(screen.getView());
        } finally {
            server.shutdown();
        }
    }

    private static void pump() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
