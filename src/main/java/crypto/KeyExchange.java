package crypto;

import java.math.BigInteger;

/**
 * Diffie-Hellman over decimal strings: the device sends generator^secret mod prime and derives the
 * shared key (the AES key string of the inner envelope) from the server's public value.
 */
public class KeyExchange {

    /** generator^secret mod prime. */
    public String generatePublicValue(String prime, String generator, String secret) {
        return new BigInteger(generator.trim()).modPow(new BigInteger(secret.trim()), new BigInteger(prime.trim())).toString();
    }

    public String computePublicKey(String prime, String generator, String secret) {
        return generatePublicValue(prime, generator, secret);
    }

    /** otherPublic^ownSecret mod prime. */
    public String computeSharedKey(String prime, String otherPublic, String ownSecret) {
        return new BigInteger(otherPublic.trim()).modPow(new BigInteger(ownSecret.trim()), new BigInteger(prime.trim())).toString();
    }

    public String computeSharedSecret(String prime, String otherPublic, String ownSecret) { return computeSharedKey(prime, otherPublic, ownSecret); }
    public String computeSecret(String prime, String otherPublic, String ownSecret) { return computeSharedKey(prime, otherPublic, ownSecret); }
    public String deriveKey(String prime, String otherPublic, String ownSecret) { return computeSharedKey(prime, otherPublic, ownSecret); }
    public String deriveSharedKey(String prime, String otherPublic, String ownSecret) { return computeSharedKey(prime, otherPublic, ownSecret); }
    public String deriveSharedSecret(String prime, String otherPublic, String ownSecret) { return computeSharedKey(prime, otherPublic, ownSecret); }
    public String generateSharedSecret(String prime, String otherPublic, String ownSecret) { return computeSharedKey(prime, otherPublic, ownSecret); }
}
