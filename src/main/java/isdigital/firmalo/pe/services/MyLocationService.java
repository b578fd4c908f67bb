/*
 * A foreground service that keeps high-accuracy fused location updates running and saves each new
 * latitude and longitude to Preferencias as strings. onCreate builds the GoogleApiClient and
 * LocationRequest, posts the tracking notification through startForeground, and then starts the
 * client connecting. When the client calls onConnected, the service reads the last known location
 * for logging only and registers itself as the update listener. onLocationChanged then overwrites
 * the coordinates on each fix, and onDestroy removes the updates and disconnects the client.
 * Binding is not supported because onBind returns null.
 */
package isdigital.firmalo.pe.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.Constantes;
import isdigital.firmalo.pe.util.NofiticationChannel;
import isdigital.firmalo.pe.util.NotificationUtils;

import timber.log.Timber;

public class MyLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    private Context context;

    private GoogleApiClient googleApiClient = null;

    private LocationRequest locationRequest;
    /**
     * Last received coordinates. They stay 0.0 until the first fix arrives, and they are only read
     * back for logging.
     */
    private Double LO = 0.0,
            LA = 0.0;
    private String channelId, channelName, versionapp;

    private NotificationUtils mNotificationUtils;


    @Override
    public void onCreate() {
        super.onCreate();
        Timber.e("onCreate");
        context = this;
        // initialize must run before iniciarGoogleApi, because iniciarGoogleApi dereferences
        // googleApiClient, which stays null until initialize builds it.
        initialize();
        startServiceOreoCondition();
        iniciarGoogleApi();
    }

    private void initialize() {

        if (googleApiClient == null) {
            // The service itself is both the connection callback and the failure listener, so
            // connection results come back to onConnected or onConnectionFailed.
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        locationRequest = LocationRequest.create();
        // The Constantes values are strings parsed as milliseconds. A non-numeric value throws
        // NumberFormatException out of onCreate.
        locationRequest.setInterval(Long.parseLong(Constantes.interval));
        locationRequest.setFastestInterval(Long.parseLong(Constantes.fast_interval));
        // A max wait time longer than the interval lets the provider batch fixes, so several
        // locations can arrive together and late.
        locationRequest.setMaxWaitTime(Long.parseLong(Constantes.maxWaitTime));
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void startServiceOreoCondition() {
        channelId = "Tracking";
        channelName = NofiticationChannel.obtenerNombreCanal(channelId);
        // The notification text comes from the message stored in Preferencias.
        NotificacionTrackingService(Preferencias.getServiceLocationMessage(), "", channelId, channelName);
    }


    private void NotificacionTrackingService(String message, String title, String channelId, String channelName) {

        mNotificationUtils = new NotificationUtils(context, channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        // Reusing the fixed notification id from Constantes means a later startForeground with the
        // same id updates this notification instead of adding another one.
        startForeground(Constantes.notification_id_tracking, mNotificationUtils.createNotificationTrackingService(message, title).build());
    }

    private void iniciarGoogleApi() {
        try {
            if (!googleApiClient.isConnected()) {
                // connect is asynchronous, so location updates are only registered later, inside
                // onConnected.
                googleApiClient.connect();

            }
        } catch (SecurityException ex) {
            Timber.e(ex.toString());
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Timber.e("onConnected");

        try {
            // getLastLocation can return null when no fix is cached. It is only logged and never
            // stored, so the saved coordinates change only through onLocationChanged.
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            if (lastLocation != null) {
                Timber.e("ultima location:  " + lastLocation);
            }
        } catch (SecurityException ex) {
            Timber.e(ex.toString());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Timber.e("onConnectionSuspended : ");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Timber.e("onConnectionFailed : ");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites both values, which are stored through Double.toString. For example,
        // a latitude of -12.0464 is saved as "-12.0464".
        LA = location.getLatitude();
        LO = location.getLongitude();

        Preferencias.setLatitud(LA.toString());
        Preferencias.setLongitud(LO.toString());

        Timber.e("latitudService" + ": " + LA + "-" + "longitudService" + ": " + LO);

    }


    private void detenerServicio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Timber.e("stopService");
            stopService(new Intent(context, MyLocationService.class));
        } else {
            Timber.e("stopSelf");
            stopSelf();
        }
    }

    private void stopLocationUpdates() {
        // Removing updates needs a connected client, so removal comes before disconnect. If the
        // client never connected, nothing is removed, and disconnect cancels a pending connect.
        if (googleApiClient.isConnected()) {
            Timber.e("stopLocationUpdates");
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.e("onDestroy");
        detenerServicio();
        // Updates are removed after super.onDestroy and detenerServicio, while googleApiClient
        // still refers to the client built in initialize.
        stopLocationUpdates();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
