// Stand-in for the FaceTec SDK (not served by any registry here): the result of an ID scan,
// here built by FaceTecSessionActivity from the values a run supplies.
package com.facetec.sdk;

import java.util.ArrayList;

public class FaceTecIDScanResult {

    private final FaceTecIDScanStatus status;
    private final String sessionId;
    private final String idScanBase64;
    private final ArrayList<String> frontImages = new ArrayList<>();
    private final ArrayList<String> backImages = new ArrayList<>();

    FaceTecIDScanResult(FaceTecIDScanStatus status, String sessionId, String idScanBase64, String frontImage, String backImage) {
        this.status = status;
        this.sessionId = sessionId;
        this.idScanBase64 = idScanBase64;
        if (frontImage != null) {
            frontImages.add(frontImage);
        }
        if (backImage != null) {
            backImages.add(backImage);
        }
    }

    public FaceTecIDScanStatus getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getIDScanBase64() {
        return idScanBase64;
    }

    public ArrayList<String> getFrontImagesCompressedBase64() {
        return frontImages;
    }

    public ArrayList<String> getBackImagesCompressedBase64() {
        return backImages;
    }
}
