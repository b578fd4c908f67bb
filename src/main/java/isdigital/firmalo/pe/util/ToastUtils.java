/*
 * Shows styled Toasty messages in normal, success and error forms. Each does nothing when the
 * context or message is null, and logs any exception raised while showing instead of throwing it.
 */
package isdigital.firmalo.pe.util;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import isdigital.firmalo.pe.R;

import timber.log.Timber;

public class ToastUtils {

    public static void crearToastNormal(Context context, String msm) {
        if (context != null && msm != null) {
            try {
                Toasty.normal(context, msm, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Timber.e(e.toString());
            }
        }
    }

    public static void crearToastSuccess(Context context, String msm) {
        if (context != null && msm != null) {
            try {
                // The extra true argument asks Toasty to draw the type's icon beside the text.
                Toasty.success(context, msm, Toast.LENGTH_SHORT, true).show();
            } catch (Exception e) {
                Timber.e(e.toString());
            }
        }
    }

    public static void crearToastError(Context context, String msm) {
        if (context != null && msm != null) {
            try {
                Toasty.error(context, msm, Toast.LENGTH_SHORT, true).show();
            } catch (Exception e) {
                Timber.e(e.toString());
            }
        }
    }

    /**
     * Same as crearToastError, but the toast stays on screen for Toast.LENGTH_LONG instead of
     * LENGTH_SHORT.
     */
    public static void crearToastErrorLong(Context context, String msm) {
        if (context != null && msm != null) {
            try {
                Toasty.error(context, msm, Toast.LENGTH_LONG, true).show();
            } catch (Exception e) {
                Timber.e(e.toString());
            }
        }
    }

    /**
     * Shows an error toast whose message is a fixed string resource, so only the context is
     * checked for null.
     */
    public static void retry(Context context) {
        if (context != null) {
            try {
                Toasty.error(context, context.getString(R.string.login_error_retry_again), Toast.LENGTH_SHORT, true).show();
            } catch (Exception e) {
                Timber.e(e.toString());
            }
        }
    }
}
