/*
 * Thin static wrappers around the FirebaseCrashlytics singleton. Each one first writes an
 * error-level Timber marker and then forwards the logging, exception, user id or custom-key call.
 */
package isdigital.firmalo.pe.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class FirebaseUtil {

    public static void log(String mensaje ){
        Timber.e("Enviando log");
        FirebaseCrashlytics.getInstance().log(mensaje);
    }

    public static void recordException(Throwable ex){
        Timber.e("Enviando recordException");
        FirebaseCrashlytics.getInstance().recordException(ex);
    }
    public static void setUserID(String userID){
        Timber.e("Enviando setUserID");
        FirebaseCrashlytics.getInstance().setUserId(userID);
    }
    public static void setCustomKey(String key, String valor){
        Timber.e("Enviando setCustomKey");
        FirebaseCrashlytics.getInstance().setCustomKey(key,valor);
    }
}
