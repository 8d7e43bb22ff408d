package com.zenneto.plannet.firebasePushNotification;

import android.content.Context;

/** Keeps the device's Firebase messaging token, sent to the bank as gcm_regid. */
public class PushNotificationPreferences {

    private static final String FILE = "push_notification";
    private static final String TOKEN = "token";

    /** The token saved last, or "" before Firebase has handed one out. */
    public static String getToken(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(TOKEN, token).apply();
    }
}
