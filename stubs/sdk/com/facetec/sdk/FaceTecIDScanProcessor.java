// Stand-in for the FaceTec SDK (not served by any registry here): the app's handler of an ID scan.
package com.facetec.sdk;

public interface FaceTecIDScanProcessor {
    void processIDScanWhileFaceTecSDKWaits(FaceTecIDScanResult idScanResult, FaceTecIDScanResultCallback idScanResultCallback);
}
