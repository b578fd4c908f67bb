/*
 * Application startup that turns on Crashlytics collection, sets up the preference holders and
 * then initializes the Veridium SDK with its four-finger module. Any exception from SDK init or
 * the version queries is caught and reported to Firebase and the log, so the app still starts when
 * the SDK fails.
 */
package isdigital.firmalo.pe.ui;

import android.app.Application;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veridiumid.sdk.VeridiumSDK;
import com.veridiumid.sdk.activities.DefaultVeridiumSDKModelFactory;
import com.veridiumid.sdk.defaultdata.VeridiumSDKDataInitializer;
import com.veridiumid.sdk.fourf.VeridiumSDKFourFInitializer;

import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Tools;

import timber.log.Timber;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        Context context = getApplicationContext();
        // PreferencesManager is initialized before Preferencias is constructed. The new
        // Preferencias object is not stored.
        PreferencesManager.initializeInstance(this);
        new Preferencias(context);
        try {
            VeridiumSDK.init(
                    context,
                    new DefaultVeridiumSDKModelFactory(context),
                    new VeridiumSDKFourFInitializer("YOUR_VERIDIUM_LICENSE"),
                    new VeridiumSDKDataInitializer());
            // The returned versions are discarded. Because these calls sit inside the try, their
            // failures are caught together with init errors.
            Tools.getVeridiumSDKVersion();
            Tools.getVeridiumSDK4FVersion();
        }catch (Exception e){
            FirebaseUtil.log("Error al Inicializar Veridium");
            FirebaseUtil.setCustomKey("Error: ","" + e.getMessage());
            Timber.e("Error: " + e.getMessage());
        }
    }
}
