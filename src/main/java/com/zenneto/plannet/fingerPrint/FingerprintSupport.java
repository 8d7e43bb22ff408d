package com.zenneto.plannet.fingerPrint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.TextView;

import com.zenneto.plannet.R;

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

    private static FingerprintManager fingerprintManager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Waits for a finger, showing what the reader says in a status text, and runs onRecognised once Android
     * recognises it (fingerprint registration and fingerprint log-in).
     */
    static class Reading {

        private final TextView statusText;
        private final Runnable onRecognised;
        private CancellationSignal cancellationSignal;

        Reading(TextView statusText, Runnable onRecognised) {
            this.statusText = statusText;
            this.onRecognised = onRecognised;
        }

        /** Starts waiting anew (stopping a wait still running); without an enrolled finger only says so. */
        void start(Context context) {
            stop();
            if (!hasEnrolledFingerprints(context)) {
                statusText.setText(R.string.fingerprint_not_enrolled);
                return;
            }
            statusText.setText(R.string.fingerprint_touch_sensor);
            cancellationSignal = new CancellationSignal();
            fingerprintManager(context).authenticate(null, cancellationSignal, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            cancellationSignal = null;
                            onRecognised.run();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            statusText.setText(R.string.fingerprint_not_recognised);
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            statusText.setText(helpString);
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            cancellationSignal = null;
                            statusText.setText(errString);
                        }
                    }, null);
        }

        void stop() {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }
    }
}
