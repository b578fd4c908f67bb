// Stand-in for the FaceTec SDK (not served by any registry here): the result of a face scan,
// here built by FaceTecSessionActivity from the values a run supplies.
package com.facetec.sdk;

public class FaceTecSessionResult {

    private final FaceTecSessionStatus status;
    private final String sessionId;
    private final String faceScanBase64;
    private final String auditTrailImage;

    FaceTecSessionResult(FaceTecSessionStatus status, String sessionId, String faceScanBase64, String auditTrailImage) {
        this.status = status;
        this.sessionId = sessionId;
        this.faceScanBase64 = faceScanBase64;
        this.auditTrailImage = auditTrailImage;
    }

    public FaceTecSessionStatus getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFaceScanBase64() {
        return faceScanBase64;
    }

    public String[] getAuditTrailCompressedBase64() {
        return new String[]{auditTrailImage};
    }

    public String[] getLowQualityAuditTrailCompressedBase64() {
        return new String[]{auditTrailImage};
    }
}
