// Stand-in for the FaceTec SDK (not served by any registry here): the answer a processor gives
// to a face scan. Here it only records that answer; proceedToNextStep goes on to the ID scan when
// the session has one.
package com.facetec.sdk;

import android.util.Log;

public class FaceTecFaceScanResultCallback {

    private final Runnable nextStep;
    private boolean cancelled;
    private String scanResultBlob;

    FaceTecFaceScanResultCallback(Runnable nextStep) {
        this.nextStep = nextStep;
    }

    public void proceedToNextStep(String scanResultBlob) {
        Log.i(FaceTecSDK.TAG, "face scan: proceedToNextStep");
        this.scanResultBlob = scanResultBlob;
        if (nextStep != null) {
            nextStep.run();
        }
    }

    public void cancel() {
        Log.i(FaceTecSDK.TAG, "face scan: cancel");
        cancelled = true;
    }

    /** The SDK's upload progress bar: there is no session screen here to show it. */
    public void uploadProgress(float progress) {
    }

    public void uploadMessageOverride(String message) {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The blob given to proceedToNextStep, or null while the processor has not proceeded. */
    public String getScanResultBlob() {
        return scanResultBlob;
    }
}
