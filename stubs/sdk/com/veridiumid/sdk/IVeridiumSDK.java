// Stand-in for the Veridium SDK (not served by any registry here): the initialised SDK, which
// getSingleton() never hands out here.
package com.veridiumid.sdk;

import android.content.Intent;

public interface IVeridiumSDK {

    /** The Intent that starts the capture of the named export. */
    Intent export(String exportName);
}
