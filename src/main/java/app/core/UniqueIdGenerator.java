/*
 * Hashes a random UUID, a random number and the current time with MD5 into a 32-character
 * lowercase hex id.
 */
package app.core;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

public class UniqueIdGenerator {

    String id = "";

    public static String md5Hex(String message) {
        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a signed byte such as -1 into 255, giving "ff"; a byte of 10 gives
                // "a", which is padded to "0a".
                String hex = Integer.toHexString(0xFF & b);
                while (hex.length() < 2) hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable, so callers then get an empty id.
        return "";
    }

    public String generateId(Context context)
    {
        UUID uuid = UUID.randomUUID();
        Random random = new Random();
        // nextInt(9999) yields 0 to 9998, so the number runs from 1000 to 10998.
        int rndNumber = random.nextInt(9999) + 1000;
        String randomNumber = Integer.toString(rndNumber);
        Long time = System.currentTimeMillis();
        String timeNumber = Long.toString(time);

        id = uuid + randomNumber + timeNumber;

        id = md5Hex(id);

        return id;
    }
}
