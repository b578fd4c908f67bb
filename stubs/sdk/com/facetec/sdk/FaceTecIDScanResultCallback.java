// Stand-in for the FaceTec SDK (not served by any registry here): the answer a processor gives
// to an ID scan. Here it only records that answer.
package com.facetec.sdk;

import android.util.Log;

public class FaceTecIDScanResultCallback {

    private boolean cancelled;
    private String scanResultBlob;
    private float uploadProgress;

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

    public void uploadProgress(float progress) {
        uploadProgress = progress;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The blob given to proceedToNextStep, or null while the processor has not proceeded. */
    public String getScanResultBlob() {
        return scanResultBlob;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }
}
