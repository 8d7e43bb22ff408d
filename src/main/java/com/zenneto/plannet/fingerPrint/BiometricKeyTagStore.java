package com.zenneto.plannet.fingerPrint;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the biometric key tag of this device: the secret that fingerprint log-in sends as
 * "biometricFingerPrint" instead of the password. No tag (null) means biometric log-in is not registered.
 */
public class BiometricKeyTagStore {

    private static final String FILE = "biometric_key_tag";
    private static final String KEY_TAG = "biometricKeyTag";

    public static String getBiometricKeyTag(Context context) {
        return preferences(context).getString(KEY_TAG, null);
    }

    /** Stores the tag; null clears it (after a password change or reset, or when biometric log-in is removed). */
    public static void saveBiometricKeyTag(Context context, String tag) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (tag == null) {
            editor.remove(KEY_TAG);
        } else {
            editor.putString(KEY_TAG, tag);
        }
        editor.apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
