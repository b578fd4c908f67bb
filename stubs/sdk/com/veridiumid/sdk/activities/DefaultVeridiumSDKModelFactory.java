// Stand-in for the Veridium SDK (not served by any registry here): the factory of its capture
// screens (none here).
package com.veridiumid.sdk.activities;

import android.content.Context;

public class DefaultVeridiumSDKModelFactory {

    public DefaultVeridiumSDKModelFactory(Context context) {
    }
}
