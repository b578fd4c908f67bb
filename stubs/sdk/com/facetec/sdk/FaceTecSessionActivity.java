// Stand-in for the FaceTec SDK (not served by any registry here): the capture session. There is
// no camera here: a session hands its processor a result built from the values a run supplies in
// the static fields below (a null face scan ends the session as cancelled by the user).
package com.facetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class FaceTecSessionActivity {

    /** Base64 face scan that the next sessions return; null: the user cancels. */
    public static String suppliedFaceScan;
    /** Base64 audit trail image (also the low quality one) returned with the face scan. */
    public static String suppliedAuditTrailImage = "";
    /** Base64 ID scan that the next ID scans return; null: the user cancels. */
    public static String suppliedIdScan;
    /** Base64 front and back images of the ID document; null: none. */
    public static String suppliedIdScanFrontImage;
    public static String suppliedIdScanBackImage;

    /** The callbacks handed to the processors by the last session, to read what they answered. */
    public static FaceTecFaceScanResultCallback lastFaceScanResultCallback;
    public static FaceTecIDScanResultCallback lastIDScanResultCallback;

    private FaceTecSessionActivity() {
    }

    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor faceScanProcessor, String sessionToken) {
        createAndLaunchSession(context, faceScanProcessor, null, sessionToken);
    }

    /**
     * The face scan goes to faceScanProcessor on the main thread; once it proceeds, the ID scan
     * goes to idScanProcessor, when there is one.
     */
    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor faceScanProcessor, FaceTecIDScanProcessor idScanProcessor, String sessionToken) {
        String sessionId = UUID.randomUUID().toString();
        Log.i(FaceTecSDK.TAG, "session " + sessionId + " launched, face scan supplied: " + (suppliedFaceScan != null));
        lastFaceScanResultCallback = null;
        lastIDScanResultCallback = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            FaceTecSessionResult sessionResult = new FaceTecSessionResult(
                    suppliedFaceScan != null ? FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY : FaceTecSessionStatus.USER_CANCELLED,
                    sessionId, suppliedFaceScan, suppliedAuditTrailImage);
            Runnable idScanStep = idScanProcessor == null ? null : () -> {
                FaceTecIDScanResult idScanResult = new FaceTecIDScanResult(
                        suppliedIdScan != null ? FaceTecIDScanStatus.SUCCESS : FaceTecIDScanStatus.USER_CANCELLED,
                        sessionId, suppliedIdScan, suppliedIdScanFrontImage, suppliedIdScanBackImage);
                lastIDScanResultCallback = new FaceTecIDScanResultCallback();
                idScanProcessor.processIDScanWhileFaceTecSDKWaits(idScanResult, lastIDScanResultCallback);
            };
            lastFaceScanResultCallback = new FaceTecFaceScanResultCallback(idScanStep);
            faceScanProcessor.processSessionWhileFaceTecSDKWaits(sessionResult, lastFaceScanResultCallback);
        });
    }
}
