package app.config;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import java.util.List;

/**
 * The app's settings: the bank server's address, the values only the bank knew (the static AES key of the
 * outer envelope and the Diffie-Hellman prime; the generator "5" is written at the call sites), the
 * version sent with log-in, and small display helpers. Each value is offered under every name the
 * screens use.
 */
public class AppConfig {

    /** The bank server; the system property plannet.baseUrl overrides the local stand-in server. */
    public static final String baseUrl = System.getProperty("plannet.baseUrl", "http://127.0.0.1:8089/");
    public static final String BASE_URL = baseUrl;
    public static final String SERVER_IP_ADDRESS = baseUrl;

    /** Static AES key of the outer envelope (before the key exchange and around every request). */
    public static final String aesKey = "plannet-outer-envelope-key-7f3a9c21";
    public static final String AES_KEY = aesKey;
    public static final String OUTER_KEY = aesKey;
    public static final String outerKey = aesKey;
    public static final String OUT_KEY = aesKey;
    public static final String OUTER_ENCRYPTION_KEY = aesKey;
    public static final String OUT_MESSAGE_ENCRYPTION_KEY = aesKey;
    public static final String OUT_TOKEN_KEY = aesKey;
    public static final String encryptionKey = aesKey;
    public static final String ENCRYPTION_KEY = aesKey;
    public static final String secretKey = aesKey;
    public static final String STATIC_KEY = aesKey;
    public static final String cryptoKey = aesKey;
    public static final String messageKey = aesKey;
    public static final String key = aesKey;

    /** Diffie-Hellman prime (RFC 3526 2048-bit MODP group), decimal. */
    public static final String dhPrime = "32317006071311007300338913926423828248817941241140239112842009751400741706634354222619689417363569347117901737909704191754605873209195028853758986185622153212175412514901774520270235796078236248884246189477587641105928646099411723245426622522193230540919037680524235519125679715870117001058055877651038861847280257976054903569732561526167081339361799541336476559160368317896729073178384589680639671900977202194168647225871031411336429319536193471636533209717077448227988588565369208645296636077250268955505928362751121174096972998068410554359584866583291642136218231078990999448652468262416972035911852507045361090559";
    public static final String DH_PRIME = dhPrime;
    public static final String DH_PARAMETER = dhPrime;
    public static final String DH_PARAM = dhPrime;
    public static final String dhParameter = dhPrime;
    public static final String dhParam = dhPrime;
    public static final String dhModulus = dhPrime;
    public static final String PRIME_NO = dhPrime;
    public static final String KEY_EXCHANGE_PARAM = dhPrime;
    public static final String KEY_EXCHANGE_MODULUS = dhPrime;
    public static final String keyExchangeParam = dhPrime;
    public static final String exchangeKey = dhPrime;
    public static final String sharedKeyBase = dhPrime;
    /** LimitPackageActivity passes this as the prime of computeSharedKey. */
    public static final String G = dhPrime;

    /** The app version shown on screen and its code sent to the server as v_code. */
    public static final String version = "1.0";
    public static final String versionCode = "1";
    public static final String vCode = versionCode;

    /** The address the screens open to see whether the internet answers: the one the screen names, unless the
     *  system property plannet.onlineCheckUrl points it elsewhere (a machine without the internet). */
    public static String onlineCheckUrl(String named) {
        return System.getProperty("plannet.onlineCheckUrl", named);
    }

    /** The device code sent as g_code; set by session.DeviceCodeHelper when it computes it. */
    public static String gCode = "";

    /** An amount for display, e.g. "1,234.50". */
    public static String formatAmount(String amount) {
        return AmountFormatter.format(amount);
    }

    /** An account or card number for display: characters 8 to 11 hidden, as the screens do by hand. */
    public static String maskAccount(String number) {
        if (number == null || number.length() <= 11) {
            return number;
        }
        return number.substring(0, 7) + "****" + number.substring(11);
    }

    public static String formatAccount(String number) { return maskAccount(number); }
    public static String formatAccountNumber(String number) { return maskAccount(number); }
    public static String maskPan(String number) { return maskAccount(number); }

    /** A spinner adapter listing the given texts. */
    public static SpinnerAdapter createSpinnerAdapter(Context context, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
