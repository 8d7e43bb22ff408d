package crypto;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES envelope shared by the app and the bank's server: AES/GCM with a 128-bit tag and a random
 * 16-byte IV, the key being SHA-256 of the key string. The IV travels as lower-case hex text, the cipher
 * text as standard Base64. A parameter list is encrypted as its urlencoded form ("k=v&k=v").
 * The helper remembers the IV it generated last, so the string form can be fetched by a second call.
 */
public class CryptoHelper {

    private static final SecureRandom RANDOM = new SecureRandom();

    private IvParameterSpec lastIv;

    /** A new random IV; its text form is then returned by {@link #getIvString()}. */
    public IvParameterSpec generateIv() {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        lastIv = new IvParameterSpec(iv);
        return lastIv;
    }

    public IvParameterSpec generateIvSpec() { return generateIv(); }
    public IvParameterSpec createIvSpec() { return generateIv(); }
    public IvParameterSpec createIv() { return generateIv(); }
    public IvParameterSpec newIvSpec() { return generateIv(); }
    public IvParameterSpec newIv() { return generateIv(); }
    public IvParameterSpec randomIvSpec() { return generateIv(); }

    /** Hex text of the IV generated last (a new one if none was generated yet). */
    public String getIvString() {
        if (lastIv == null) {
            generateIv();
        }
        return toHex(lastIv.getIV());
    }

    public String generateIvString() { return getIvString(); }
    public String getEncodedIv() { return getIvString(); }
    public String getIvBase64() { return getIvString(); }
    public String getIvHex() { return getIvString(); }
    public String generateIvText() { return getIvString(); }
    public String createIvString() { return getIvString(); }
    public String newIvString() { return getIvString(); }
    public String randomIvString() { return getIvString(); }
    public String randomIv() { return getIvString(); }
    public String getIv() { return getIvString(); }
    public String encodedIv() { return getIvString(); }

    /** The IV whose hex text came with a message. */
    public IvParameterSpec ivFromString(String hex) {
        String s = hex.trim();
        byte[] iv = new byte[s.length() / 2];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return new IvParameterSpec(iv);
    }

    public IvParameterSpec toIvSpec(String hex) { return ivFromString(hex); }
    public IvParameterSpec toIv(String hex) { return ivFromString(hex); }
    public IvParameterSpec parseIv(String hex) { return ivFromString(hex); }
    public IvParameterSpec parseIvSpec(String hex) { return ivFromString(hex); }
    public IvParameterSpec decodeIv(String hex) { return ivFromString(hex); }
    public IvParameterSpec ivFromHex(String hex) { return ivFromString(hex); }
    public IvParameterSpec ivSpecFrom(String hex) { return ivFromString(hex); }
    public IvParameterSpec ivSpecFromString(String hex) { return ivFromString(hex); }
    public IvParameterSpec createIv(String hex) { return ivFromString(hex); }

    /** Encrypts the parameters as an urlencoded form. */
    public String encrypt(List<NameValuePair> params, String key, IvParameterSpec iv) {
        return encrypt(toForm(params), key, iv);
    }

    public String encryptParams(List<NameValuePair> params, String key, IvParameterSpec iv) { return encrypt(params, key, iv); }
    public String encryptPayload(List<NameValuePair> params, String key, IvParameterSpec iv) { return encrypt(params, key, iv); }
    public String encryptPostData(List<NameValuePair> params, String key, IvParameterSpec iv) { return encrypt(params, key, iv); }
    public String encryptKeyExchange(List<NameValuePair> params, String key, IvParameterSpec iv) { return encrypt(params, key, iv); }

    /** Encrypts the UTF-8 bytes of a text; returns Base64. */
    public String encrypt(String plainText, String key, IvParameterSpec iv) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    /** Decrypts Base64 cipher text to the plain text; a wrong key or IV throws IllegalStateException. */
    public String decrypt(String cipherText, String key, IvParameterSpec iv) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(cipherText.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("decryption failed", e);
        }
    }

    public String decryptResponse(String cipherText, String key, IvParameterSpec iv) { return decrypt(cipherText, key, iv); }
    public String decryptPayload(String cipherText, String key, IvParameterSpec iv) { return decrypt(cipherText, key, iv); }
    public String decryptText(String cipherText, String key, IvParameterSpec iv) { return decrypt(cipherText, key, iv); }
    public String decryptKeyExchange(String cipherText, String key, IvParameterSpec iv) { return decrypt(cipherText, key, iv); }
    /** The cipher part of a QR text "cipher$$iv". */
    public String decryptQr(String cipherText, String key, IvParameterSpec iv) { return decrypt(cipherText, key, iv); }

    /** The urlencoded form of a parameter list, in list order. */
    public static String toForm(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(p.getName()));
            sb.append('=');
            sb.append(urlEncode(p.getValue() == null ? "" : p.getValue()));
        }
        return sb.toString();
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, IvParameterSpec iv) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv.getIV()));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
