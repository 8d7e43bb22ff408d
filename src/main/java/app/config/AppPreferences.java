/*
 * Reads and writes a few values in the app's default shared preferences, each under its own fixed
 * key. Writes use apply(), so they are queued asynchronously instead of being committed before the
 * setter returns.
 */
package app.config;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppPreferences {

    /**
     * Returns true when the key has never been written, so a fresh install counts as first time
     * until setFirstTime(false, context) is called.
     */
    public static boolean isFirstTime(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("is_first_time_preferences", true);
    }

    public static void setFirstTime(boolean value, Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("is_first_time_preferences", value)
                .apply();
    }

    public static String getExpiry(Context context){
       return PreferenceManager.getDefaultSharedPreferences(context).getString("expiry_preferences", null);
    }

    public static void setExpiry(String value, Context context){
         PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("expiry_preferences", value)
                .apply();
    }

    public static void setAccountNumber(String value, Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("account_number_preferences", value)
                .apply();
    }
}
