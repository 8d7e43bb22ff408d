package bankserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.config.AppConfig;
import crypto.CryptoHelper;
import crypto.KeyExchange;

/** The stand-in bank server: key exchange and log-in built as LoginBankingActivity builds them. */
public class BankServerTest {

    /** The device identifier the seed data registers for the user rahim. */
    private static final String DEVICE = "0123456789abcdef0123456789abcdef";

    private final CryptoHelper crypto = new CryptoHelper();
    private final KeyExchange dh = new KeyExchange();
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = BankServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void keyExchangeAndLoginOfASeededUser() throws Exception {
        String key = exchangeKeys("rahim", "57");

        JsonObject row = logIn("rahim", "Rahim@123", key);

        assertEquals("Y", row.get("ISSUCCESS").getAsString());
        assertFalse(row.get("TOKEN").getAsString().isEmpty());
        assertEquals("Rahim Uddin", row.getAsJsonObject("generalInfo").get("userName").getAsString());
        assertEquals("1011060000101", row.getAsJsonArray("accountInfo").get(0).getAsJsonObject().get("accNo").getAsString());
        assertEquals("300", row.getAsJsonObject("appsSettings").get("sessionTime").getAsString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String key = exchangeKeys("rahim", "23");

        JsonObject row = logIn("rahim", "Rahim@124", key);

        assertEquals("N", row.get("ISSUCCESS").getAsString());
        assertTrue(row.get("WARNING").getAsString().contains("not correct"));
        assertFalse(row.has("TOKEN"));
    }

    /** api_key_exchange/keyExchange; answers the shared key the device derives from SERVEREXKEY. */
    private String exchangeKeys(String user, String secret) throws Exception {
        List<NameValuePair> post = new ArrayList<>();
        post.add(new BasicNameValuePair("dev_ex_key", dh.generatePublicValue(AppConfig.dhPrime, "5", secret)));
        post.add(new BasicNameValuePair("ebl_sky_id", user));
        post.add(new BasicNameValuePair("imei_no", DEVICE));
        post.add(new BasicNameValuePair("v_code", AppConfig.versionCode));
        post.add(new BasicNameValuePair("identifier", DEVICE));
        IvParameterSpec iv = crypto.generateIvSpec();
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("post_data", crypto.encryptPostData(post, AppConfig.encryptionKey, iv)));
        form.add(new BasicNameValuePair("iv_out", crypto.generateIvString()));
        JsonObject row = send("api_key_exchange/keyExchange", form, AppConfig.encryptionKey).getAsJsonArray("keyExchange").get(0).getAsJsonObject();
        assertEquals("Y", row.get("ISSUCCESS").getAsString());
        return dh.computeSharedSecret(AppConfig.dhPrime, row.get("SERVEREXKEY").getAsString(), secret);
    }

    /** login/userLogin with the static-key outer layer and the shared-key inner layer. */
    private JsonObject logIn(String user, String password, String sharedKey) throws Exception {
        List<NameValuePair> out = new ArrayList<>();
        out.add(new BasicNameValuePair("ebl_sky_id_out", user));
        out.add(new BasicNameValuePair("imei_no_out", DEVICE));
        List<NameValuePair> in = new ArrayList<>();
        in.add(new BasicNameValuePair("ebl_sky_id", user));
        in.add(new BasicNameValuePair("password", password));
        in.add(new BasicNameValuePair("imei_no", DEVICE));
        in.add(new BasicNameValuePair("g_code", ""));
        in.add(new BasicNameValuePair("os_code", "01"));
        in.add(new BasicNameValuePair("identifier", DEVICE));
        List<NameValuePair> form = new ArrayList<>();
        IvParameterSpec ivOut = crypto.generateIvSpec();
        form.add(new BasicNameValuePair("post_data_out", crypto.encryptPayload(out, AppConfig.encryptionKey, ivOut)));
        form.add(new BasicNameValuePair("iv_out", crypto.generateIvString()));
        IvParameterSpec ivIn = crypto.generateIvSpec();
        form.add(new BasicNameValuePair("post_data_in", crypto.encryptPayload(in, sharedKey, ivIn)));
        form.add(new BasicNameValuePair("iv_in", crypto.generateIvString()));
        return send("login/userLogin", form, sharedKey).getAsJsonArray("ebl365").get(0).getAsJsonObject();
    }

    private JsonObject send(String path, List<NameValuePair> form, String key) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = http.getOutputStream()) {
            body.write(CryptoHelper.toForm(form).getBytes(StandardCharsets.UTF_8));
        }
        String text;
        try (InputStream answer = http.getInputStream()) {
            text = new String(answer.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
        String plain = crypto.decryptPayload(envelope.get("response").getAsString(), key, crypto.parseIv(envelope.get("iv").getAsString()));
        return JsonParser.parseString(plain).getAsJsonObject();
    }
}
