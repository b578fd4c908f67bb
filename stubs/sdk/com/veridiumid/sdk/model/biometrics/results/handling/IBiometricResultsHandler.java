// Stand-in for the Veridium SDK (not served by any registry here): the app's handler of a
// capture result.
package com.veridiumid.sdk.model.biometrics.results.handling;

import java.util.Map;

public interface IBiometricResultsHandler {

    void handleSuccess(Map<String, byte[][]> results);

    void handleFailure();

    void handleCancellation();

    void handleError(String message);
}
