// Stand-in for the FaceTec SDK (not served by any registry here): no camera, liveness or
// matching code. The licence check stays in force: initializeInProductionMode always completes as
// not initialised, since there is no key. Only the members this app calls.
package com.facetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public final class FaceTecSDK {

    static final String TAG = "FaceTecSDK";

    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    private FaceTecSDK() {
    }

    /**
     * Always refused: the callback gets onCompletion(false) on the main thread.
     */
    public static void initializeInProductionMode(Context context, String productionKey, String deviceKeyIdentifier, String faceScanEncryptionKey, InitializeCallback callback) {
        Log.w(TAG, "initializeInProductionMode: licence refused (no key), deviceKeyIdentifier=" + deviceKeyIdentifier);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(false));
    }

    public static void configureOCRLocalization(JSONObject localization) {
        Log.i(TAG, "configureOCRLocalization: " + (localization == null ? 0 : localization.length()) + " keys");
    }

    public static String createFaceTecAPIUserAgentString(String sessionId) {
        return "facetec-stand-in|android|" + sessionId;
    }
}
