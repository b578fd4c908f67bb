/*
 * Starts, stops and checks Android services for a given service class. Each method builds an
 * explicit Intent from the context and the class, and the running check compares class names with
 * the services that ActivityManager reports.
 */
package isdigital.firmalo.pe.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import timber.log.Timber;

public class ServicioUtils {


    public static void iniciarServicio(Context context, Class<?> servicio) {
        Intent intentLocationService = new Intent(context, servicio);
        // On API 26 and above, a failure from startService is caught and reported to Crashlytics.
        // Below that level, any exception passes up to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                context.startService(intentLocationService);
            } catch (Exception ex) {
                FirebaseUtil.recordException(ex);
                FirebaseUtil.log("Error en " + context.getClass().getName());
                Timber.e("$ex");
            }
        } else {
            context.startService(intentLocationService);
        }

    }



    /**
     * Returns true as soon as one running service has exactly the fully qualified class name of
     * servicio. It returns false after checking them all.
     */
    public static Boolean estaActivoElServicio(Context context, Class<?> servicio) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE removes any cap on how many running services are returned.
        for (ActivityManager.RunningServiceInfo running_service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (servicio.getName().equals(running_service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stops the service through an explicit Intent. If it is not running, stopService does
     * nothing.
     */
    public static void cerrarServicio(Context context, Class<?> servicio) {

        Intent intent = new Intent(context, servicio);
        context.stopService(intent);
    }
}
