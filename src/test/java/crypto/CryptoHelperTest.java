package crypto;

import static org.junit.Assert.assertEquals;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

import app.config.AppConfig;

public class CryptoHelperTest {

    @Test
    public void formDataRoundTripsThroughTheIvTextAndAWrongKeyThrows() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ebl_sky_id", "user 1"));
        params.add(new BasicNameValuePair("token", "a&b=c"));

        CryptoHelper sender = new CryptoHelper();
        IvParameterSpec iv = sender.generateIv();
        String ivText = sender.getIvString();
        String cipherText = sender.encrypt(params, AppConfig.OUTER_KEY, iv);

        CryptoHelper receiver = new CryptoHelper();
        assertEquals("ebl_sky_id=user+1&token=a%26b%3Dc",
                receiver.decrypt(cipherText, AppConfig.OUTER_KEY, receiver.ivFromString(ivText)));
        try {
            receiver.decrypt(cipherText, "another key", receiver.ivFromString(ivText));
            throw new AssertionError("a wrong key must not decrypt");
        } catch (IllegalStateException expected) {
            // the GCM tag does not match
        }
    }

    @Test
    public void bothSidesOfTheKeyExchangeComputeTheSameKey() {
        KeyExchange exchange = new KeyExchange();
        String devicePublic = exchange.generatePublicValue(AppConfig.dhPrime, "5", "42");
        String serverPublic = exchange.generatePublicValue(AppConfig.dhPrime, "5", "987654321");

        String deviceKey = exchange.computeSharedKey(AppConfig.dhPrime, serverPublic, "42");
        assertEquals(deviceKey, exchange.computeSharedKey(AppConfig.dhPrime, devicePublic, "987654321"));
    }
}
