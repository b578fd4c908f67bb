// Stand-in for the Veridium SDK (not served by any registry here): the capture settings of the
// four-finger module. There is no capture code here, so the settings are accepted and unused.
package com.veridiumid.sdk.fourf;

import com.veridiumid.sdk.model.biometrics.packaging.IBiometricFormats;

import java.util.List;

public final class ExportConfig {

    public enum FingerID {
        THUMB_RIGHT,
        THUMB_LEFT
    }

    public enum ExportMode {
        FOUR_F_RIGHT_ENFORCED,
        FOUR_F_LEFT_ENFORCED
    }

    private ExportConfig() {
    }

    public static void setFormat(IBiometricFormats.TemplateFormat format) {
    }

    public static void setCalculate_NFIQ(boolean calculate) {
    }

    public static void setPackDebugInfo(boolean pack) {
    }

    public static void setPackExtraScale(boolean pack) {
    }

    public static void setPack_raw(boolean pack) {
    }

    public static void setPack_png(boolean pack) {
    }

    public static void setPack_wsq(boolean pack) {
    }

    public static void setUseLiveness(boolean useLiveness) {
    }

    public static void setLivenessFactor(int factor) {
    }

    public static void setActiveLivenessBeta(boolean active) {
    }

    public static void setUseNistType4(boolean use) {
    }

    public static void optimiseForIndexLittle(boolean optimise) {
    }

    public static void optimiseForIndex(boolean optimise) {
    }

    public static void configureTimeout(boolean enabled, int seconds, int retries, boolean showDialog) {
    }

    public static void setFingersToCapture(List<FingerID> fingers) {
    }

    public static void setFingersToCapture(ExportMode mode) {
    }
}
