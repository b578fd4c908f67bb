/*
 * Shows an indefinite Snackbar whose content is a custom inflated layout with a clickable undo
 * text, and dismisses it later; the last Snackbar built is kept in a static field so
 * cerrarSnackBar can reach it.
 */
package isdigital.firmalo.pe.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import isdigital.firmalo.pe.R;

import timber.log.Timber;

public class SnackBarUtils {

    /**
     * Holds only the most recent Snackbar: each new call replaces it, and it stays null until
     * snackBarFloating has built one.
     */
    public static Snackbar snackbar;

    public static void snackBarFloating(Activity activity, View coordinatorLayout, View.OnClickListener listener) {

        try {
            snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_INDEFINITE);
            View custom_toast = activity.getLayoutInflater().inflate(R.layout.snackbar_toast_floating, null);
            // A transparent background and zero padding leave only the custom layout visible.
            snackbar.getView().setBackgroundColor(0x00000000);
            Snackbar.SnackbarLayout snackbar_layout = (Snackbar.SnackbarLayout) snackbar.getView();
            snackbar_layout.setPadding(0, 0, 0, 0);
            TextView tv_undo = custom_toast.findViewById(R.id.tv_undo);
            tv_undo.setOnClickListener(listener);
            snackbar_layout.addView(custom_toast, 0);
            snackbar.show();

        } catch (Exception e) {
            Timber.tag("snackBarFloating").e(e + "");
        }
    }

    public static void cerrarSnackBar() {
        try {
            if(snackbar.isShown()) {
                snackbar.dismiss();
            }
        } catch (Exception e) {
            Timber.tag("cerrarSnackBar").e(e + "");
        }
    }
}
