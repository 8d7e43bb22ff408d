package com.zenneto.plannet.fingerPrint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/** What the device's fingerprint reader offers, as Android's FingerprintManager reports it. */
public class FingerprintSupport {

    public static boolean checkFingerprintHardware(Context context) {
        FingerprintManager manager = fingerprintManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManager manager = fingerprintManager(context);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    static FingerprintManager fingerprintManager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }
}
