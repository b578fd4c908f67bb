// Stand-in for the FaceTec SDK (not served by any registry here): the answer a processor gives
// to an ID scan. Here it only records that answer.
package com.facetec.sdk;

import android.util.Log;

public class FaceTecIDScanResultCallback {

    private boolean cancelled;
    private String scanResultBlob;

    FaceTecIDScanResultCallback() {
    }

    public void proceedToNextStep(String scanResultBlob) {
        Log.i(FaceTecSDK.TAG, "ID scan: proceedToNextStep");
        this.scanResultBlob = scanResultBlob;
    }

    public void cancel() {
        Log.i(FaceTecSDK.TAG, "ID scan: cancel");
        cancelled = true;
    }

    /** The SDK's upload progress bar: there is no session screen here to show it. */
    public void uploadProgress(float progress) {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The blob given to proceedToNextStep, or null while the processor has not proceeded. */
    public String getScanResultBlob() {
        return scanResultBlob;
    }
}
