// Stand-in for the Veridium SDK (not served by any registry here): no fingerprint capture code.
// The licence check stays in force: init refuses the licence it is given, so getSingleton() always
// throws LicenseException. Only the members this app calls.
package com.veridiumid.sdk;

import android.content.Context;
import android.util.Log;

import com.veridiumid.sdk.activities.DefaultVeridiumSDKModelFactory;
import com.veridiumid.sdk.licensing.exception.LicenseException;

public final class VeridiumSDK {

    private static final String TAG = "VeridiumSDK";
    private static String refusal = "SDK not initialised";

    private VeridiumSDK() {
    }

    /**
     * Refuses the licence (there is no valid one here), records why and throws.
     */
    public static void init(Context context, DefaultVeridiumSDKModelFactory modelFactory, Object... initializers) throws LicenseException {
        refusal = "licence refused";
        Log.e(TAG, "init: " + refusal);
        throw new LicenseException(refusal);
    }

    public static IVeridiumSDK getSingleton() throws LicenseException {
        throw new LicenseException(refusal);
    }
}
