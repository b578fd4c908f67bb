// Stand-in for the Veridium SDK (not served by any registry here): the reading of a capture
// result. There is no camera: a run hands the capture in the result Intent (the extras below), and
// the handler gets it in the shape the app reads: key "4F" -> { image bytes, JSON template }, the
// template listing the four fingers of a hand, each with the supplied image as base64.
package com.veridiumid.sdk.model.biometrics.results;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.veridiumid.sdk.model.biometrics.results.handling.IBiometricResultsHandler;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BiometricResultsParser {

    /** byte[]: the captured finger image. */
    public static final String EXTRA_FINGER_IMAGE = "veridium.finger.image";
    /** int: its width and height in pixels. */
    public static final String EXTRA_FINGER_WIDTH = "veridium.finger.width";
    public static final String EXTRA_FINGER_HEIGHT = "veridium.finger.height";

    private BiometricResultsParser() {
    }

    /** RESULT_CANCELED: handleCancellation; otherwise handleSuccess with the supplied capture. */
    public static void parse(int resultCode, Intent data, IBiometricResultsHandler handler) {
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.handleCancellation();
            return;
        }
        byte[] image = data.getByteArrayExtra(EXTRA_FINGER_IMAGE);
        try {
            JSONObject impression = new JSONObject();
            impression.put("BinaryBase64ObjectRAW", Base64.encodeToString(image, Base64.NO_WRAP));
            impression.put("Width", data.getIntExtra(EXTRA_FINGER_WIDTH, 0));
            impression.put("Height", data.getIntExtra(EXTRA_FINGER_HEIGHT, 0));
            JSONArray fingerprints = new JSONArray();
            for (int i = 0; i < 4; i++) {
                fingerprints.put(new JSONObject().put("FingerImpressionImage", impression));
            }
            byte[] template = new JSONObject().put("Fingerprints", fingerprints).toString().getBytes(StandardCharsets.UTF_8);
            Map<String, byte[][]> results = new HashMap<>();
            results.put("4F", new byte[][]{image, template});
            handler.handleSuccess(results);
        } catch (JSONException e) {
            handler.handleError(e.getMessage());
        }
    }
}
