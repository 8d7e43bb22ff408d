package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent key/value store (device identifier, session token, Diffie-Hellman values, flags).
 * A text never written reads as "", since the screens compare it with equals().
 */
public class PreferenceStore {

    private static final String FILE = "plannet_preferences";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String get(String key) { return getString(key); }
    public String getValue(String key) { return getString(key); }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, String value) { putString(key, value); }
    public void putValue(String key, String value) { putString(key, value); }
    public void setValue(String key, String value) { putString(key, value); }
    public void setString(String key, String value) { putString(key, value); }
    public void saveValue(String key, String value) { putString(key, value); }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
