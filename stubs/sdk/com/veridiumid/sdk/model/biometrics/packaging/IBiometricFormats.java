// Stand-in for the Veridium SDK (not served by any registry here): the template formats.
package com.veridiumid.sdk.model.biometrics.packaging;

public interface IBiometricFormats {

    enum TemplateFormat {
        FORMAT_JSON
    }
}
