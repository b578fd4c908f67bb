// Stand-in for the Veridium SDK (not served by any registry here): the four-finger module's
// initialiser, which carries the licence that VeridiumSDK.init refuses.
package com.veridiumid.sdk.fourf;

public class VeridiumSDKFourFInitializer {

    private final String license;

    public VeridiumSDKFourFInitializer(String license) {
        this.license = license;
    }
}
