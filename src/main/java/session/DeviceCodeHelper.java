package session;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.config.AppConfig;
import app.core.UniqueIdGenerator;

/**
 * The device code sent to the bank as g_code: an MD5 hex of the device's Android id and model, the same
 * on every call on one device. It is also kept in AppConfig.gCode for the screens that read it there.
 */
public class DeviceCodeHelper {

    private final Context context;

    public DeviceCodeHelper(Context context) {
        this.context = context;
    }

    public String getDeviceCode() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String code = UniqueIdGenerator.md5Hex(androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL);
        AppConfig.gCode = code;
        return code;
    }

    public String getGCode() { return getDeviceCode(); }
    public String getCode() { return getDeviceCode(); }
}
