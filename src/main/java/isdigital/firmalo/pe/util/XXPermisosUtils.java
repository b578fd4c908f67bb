package isdigital.firmalo.pe.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class XXPermisosUtils {

    private static boolean valor_allPermissions;

    public static void permisoAlmacenamiento(Context context, OnPermissionCallback accion) {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XXPermissions.with(context)
                .permission(permissionList)
                .request(accion);
    }

    public static void permisoCamara(Context context, OnPermissionCallback accion) {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        XXPermissions.with(context)
                .permission(permissionList)
                .request(accion);
    }

    public static Boolean todosLosPermisos(Context context) {
        valor_allPermissions = false;

        List<String> listaPermisos = new ArrayList<>();
        listaPermisos.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        listaPermisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
        listaPermisos.add(Manifest.permission.CAMERA);
        // Storage permissions are requested only up to Android 10 (API 29, Q); newer versions get
        // just the location and camera permissions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            listaPermisos.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listaPermisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (listaPermisos.size() > 0) {
            // The callback's all flag sets both the static field and the persisted preference to
            // the same value.
            OnPermissionCallback accion = (permissions, all) -> {
                if (all) {
                    valor_allPermissions = true;
                    PreferencesManager.getInstance().setAllPermissionsEnabled(true);
                } else {
                    valor_allPermissions = false;
                    PreferencesManager.getInstance().setAllPermissionsEnabled(false);
                }
            };
            XXPermissions.with(context)
                    .permission(listaPermisos)
                    .request(accion);
        }

        return valor_allPermissions;
    }

    /**
     * Builds the same permission list as the boolean overload, but the caller's callback handles
     * the outcome and nothing is stored.
     */
    public static void todosLosPermisos(Context context, OnPermissionCallback accion) {
        List<String> listaPermisos = new ArrayList<>();
        listaPermisos.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        listaPermisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
        listaPermisos.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            listaPermisos.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listaPermisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (listaPermisos.size() > 0) {
            XXPermissions.with(context)
                    .permission(listaPermisos)
                    .request(accion);
        }
    }

    public static void evaluatePermission(List<String> listaPermisos, Activity activity) {
        // Every flag starts as granted, so only the permissions in this list mark their group as
        // denied, and denials from an earlier call do not linger.
        setPermissionTrue();

        for (String permiso : listaPermisos) {
            Timber.e("listaPermisos: " + permiso);

            // Fine and coarse location share one flag, as do read and write storage; any other
            // permission name matches no case and changes nothing. For example, [CAMERA,
            // READ_EXTERNAL_STORAGE] leaves location true and sets camera and read/write to false.
            switch (permiso) {
                case (Manifest.permission.ACCESS_FINE_LOCATION):
                case (Manifest.permission.ACCESS_COARSE_LOCATION):
                    PreferencesManager.getInstance().setLocationPermission(false);
                    break;
                case (Manifest.permission.READ_EXTERNAL_STORAGE):
                case (Manifest.permission.WRITE_EXTERNAL_STORAGE):
                    PreferencesManager.getInstance().setReadWritePermission(false);
                    break;
                case (Manifest.permission.CAMERA):
                    PreferencesManager.getInstance().setCameraPermission(false);
                    break;
            }
        }
        goToConfig(activity);
    }

    private static void setPermissionTrue() {
        PreferencesManager.getInstance().setLocationPermission(true);
        PreferencesManager.getInstance().setCameraPermission(true);
        PreferencesManager.getInstance().setReadWritePermission(true);
    }

    public static void goToConfig(Activity activity) {
        // Each group whose flag is false adds one line. With camera and read/write denied the
        // message becomes "- Camara \n- Lectura y Escritura \n"; with all groups granted it stays
        // empty and the dialog is still shown.
        String mensaje = "";
        if (PreferencesManager.getInstance().getLocationPermission()) {
            // otorgado
        } else {
            mensaje += "" + "- Localización \n";
        }

        if (PreferencesManager.getInstance().getCameraPermission()) {
            // otorgado
        } else {
            mensaje += "- Camara \n";
        }

        if (PreferencesManager.getInstance().getReadWritePermission()) {
            // otorgado
        } else {
            mensaje += "- Lectura y Escritura \n";
        }

        // The positive button closes the dialog and opens the app's settings screen through Tools;
        // the negative button only closes the dialog.
        DialogUtils.dialogoPositivoNegativoCon2Cuerpos(activity, false, Preferencias.getDialogGenericTittle(), "Ir a Configuración", Preferencias.getDialogGenericCancelButton(), "Los siguientes permisos son esenciales para el correcto funcionamiento del app: \n", mensaje,
                view -> {
                    DialogUtils.cerrarDialog();
                    Tools.goToSettingsApp(activity);
                }
                , view -> DialogUtils.cerrarDialog());
    }
}
