// Stand-in for the Veridium SDK (not served by any registry here): the refusal of its licence.
package com.veridiumid.sdk.licensing.exception;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
