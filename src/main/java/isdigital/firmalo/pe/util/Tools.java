package isdigital.firmalo.pe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;

import isdigital.firmalo.pe.model.response.ResponseInitialConfig;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;

import timber.log.Timber;

public class Tools {

    private static final String FILE_PROVIDER_AUTHORITY = "isdigital.firmalo.pe.provider";

    /**
     * Compares dotted numeric versions part by part, a missing part counting as 0:
     * 0 equal, 1 when version1 is newer, -1 when it is older ("1.7.8" vs "1.10.0" gives -1).
     */
    public int compareVersionNames(String version1, String version2) {
        String[] partes1 = version1.split("\\.");
        String[] partes2 = version2.split("\\.");
        int total = Math.max(partes1.length, partes2.length);
        for (int i = 0; i < total; i++) {
            int v1 = i < partes1.length ? Integer.parseInt(partes1[i].trim()) : 0;
            int v2 = i < partes2.length ? Integer.parseInt(partes2[i].trim()) : 0;
            if (v1 != v2) return v1 > v2 ? 1 : -1;
        }
        return 0;
    }

    // Opens this app's details page in the system settings.
    public static void goToSettingsApp(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void detenerSwipeGlobal(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    public static void saveConfigInitial(ResponseInitialConfig responseInitialConfig) {
        if (responseInitialConfig != null) Preferencias.saveConfigInitial(responseInitialConfig.getListDto());
    }

    /**
     * Shares the PDF through the FileProvider, granting read access to the receiving app.
     */
    public static void shareFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Compartir documento"));
    }

    /**
     * Makes both folders when missing (full paths under external storage); true when the second
     * one exists afterwards.
     */
    public static boolean createFolders(String carpeta, String subcarpeta) {
        File base = new File(carpeta);
        if (!base.exists()) base.mkdirs();
        File destino = new File(subcarpeta);
        if (!destino.exists()) destino.mkdirs();
        return destino.isDirectory();
    }

    // The version last stored for each Veridium SDK; logged after the SDK starts.
    public static String getVeridiumSDKVersion() {
        String version = PreferencesManager.getInstance().getVeridiumSDK();
        Timber.d("Veridium SDK: " + version);
        return version;
    }

    public static String getVeridiumSDK4FVersion() {
        String version = PreferencesManager.getInstance().getVeridiumSDK4F();
        Timber.d("Veridium SDK 4F: " + version);
        return version;
    }
}
