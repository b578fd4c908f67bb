// Stand-in for the FaceTec SDK (not served by any registry here): how a face scan session ended.
package com.facetec.sdk;

public enum FaceTecSessionStatus {
    SESSION_COMPLETED_SUCCESSFULLY,
    USER_CANCELLED
}
