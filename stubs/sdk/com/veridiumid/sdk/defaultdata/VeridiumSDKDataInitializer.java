// Stand-in for the Veridium SDK (not served by any registry here): its data initialiser (nothing
// to set up here).
package com.veridiumid.sdk.defaultdata;

public class VeridiumSDKDataInitializer {

    public VeridiumSDKDataInitializer() {
    }
}
