// Stand-in for the FaceTec SDK (not served by any registry here): how an ID scan ended.
package com.facetec.sdk;

public enum FaceTecIDScanStatus {
    SUCCESS,
    USER_CANCELLED
}
