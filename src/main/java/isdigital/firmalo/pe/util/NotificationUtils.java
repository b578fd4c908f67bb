/*
 * Creates an Android notification channel when the object is constructed, and builds the
 * notification used by the tracking service on that same channel. tipo_notificacion decides the
 * channel profile: 2 gives a quiet, low-importance channel without a badge for a foreground
 * service, and any other value gives a high-importance channel with sound, vibration and lights.
 * The channel id given to the constructor is the one createNotificationTrackingService uses later,
 * so both must refer to the same channel. Below API 26 no channel is created, and only the system
 * NotificationManager is fetched.
 */
package isdigital.firmalo.pe.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import isdigital.firmalo.pe.R;

import timber.log.Timber;

public class NotificationUtils {

    /**
     * Filled lazily by getManager on first use and then reused.
     */
    private NotificationManager mManager = null;
    private Context base;
    private NotificationManager manager = null;
    private String channelNameId;
    private String channelName;
    private String canal_iddescripcion;
    private String canal_descripcion;

    private int tipo_notificacion;

    public NotificationUtils(Context base, String canal_iddescripcion, String canal_descripcion,int tipo_notificacion) {
        this.base = base;
        this.canal_iddescripcion = canal_iddescripcion;
        this.canal_descripcion = canal_descripcion;
        this.tipo_notificacion = tipo_notificacion;
        Timber.e("canal_iddescripcion: " + canal_iddescripcion);
        Timber.e("canal_descripcion: " + canal_descripcion);
        Timber.e("tipo_notificacion: " + tipo_notificacion);
        channelNameId = canal_iddescripcion;
        channelName = canal_descripcion;

        // Only 2 selects the foreground profile. For example, 1, 0 or 7 all create the
        // high-importance channel.
        switch (tipo_notificacion) {
            case 1:
                createChannelsIfIsNeccesary();
                break;
            case 2:

                createChannelsIfIsNeccesaryForeground();
                break;
            default:
                createChannelsIfIsNeccesary();
                break;
        }
    }

    /**
     * Looks up NOTIFICATION_SERVICE once from base and caches it. Later calls return the same
     * manager.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) base.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    private void createChannelsIfIsNeccesary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Timber.e("Creando canal");
            try {
                // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as
                // heads-up. Android keeps the importance, sound and light settings from the first
                // creation of an id, so calling this again for an existing id does not change
                // those settings.
                NotificationChannel notificationChannel = new NotificationChannel(channelNameId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                // The sound is the device's default notification tone, with no audio attributes
                // given.
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // Failures here are caught and sent to Crashlytics, so a bad id or name leaves
                // notifications with no channel and no error for the caller.
                getManager().createNotificationChannel(notificationChannel);
            } catch (Exception ex) {
                FirebaseUtil.recordException(ex);
                FirebaseUtil.log("Error en " + getClass().getName());
                Timber.e("" + ex);

            }
        } else {
            getManager();
        }
    }

    /**
     * Channel for the ongoing service notification. Low importance means no sound, and
     * setShowBadge(false) keeps it off the launcher badge.
     */
    private void createChannelsIfIsNeccesaryForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Timber.e("Creando canal para el servicio");
                NotificationChannel notificationChannel = new NotificationChannel(channelNameId, channelName, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setShowBadge(false);
                getManager();
                getManager().createNotificationChannel(notificationChannel);
            } catch (Exception ex) {
                FirebaseUtil.recordException(ex);
                FirebaseUtil.log("Error en " + getClass().getName());
            }
        } else {
            getManager();
        }
    }



    /**
     * Returns an unbuilt builder, so the caller still has to call build() and post the
     * notification, or pass it to startForeground. The content text is also the expanded big text,
     * the timestamp is hidden, and the minimum priority keeps it low in the shade.
     */
    public NotificationCompat.Builder createNotificationTrackingService(String tittle, String contenido) {
        return new NotificationCompat.Builder(base, channelNameId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contenido))
                .setContentTitle(tittle)
                .setContentText(contenido)
                .setSmallIcon(R.drawable.insolutions_logo)
                .setColor(ContextCompat.getColor(base, R.color.colorAccent)).setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
    }
}
