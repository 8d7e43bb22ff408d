// Stands in for a stripped part of the talradex SDK (not served): the 2-char cipher ScoredEntry decodes its string
// constants with, a TEA decryption on 16-bit words (16 rounds) under the four key chars.
package com.talradex.internal;

final class PairCipher {
    private static final char DELTA = 0x9e37;
    private static final int ROUNDS = 16;

    private PairCipher() {
    }

    // Decrypts the two chars of pair in place.
    static void transform(char[] pair, char k0, char k1, char k2, char k3) {
        char v0 = pair[0];
        char v1 = pair[1];
        char sum = (char) (DELTA * ROUNDS);
        for (int i = 0; i < ROUNDS; i++) {
            v1 -= (char) (((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >>> 5) + k3));
            v0 -= (char) (((v1 << 4) + k0) ^ (v1 + sum) ^ ((v1 >>> 5) + k1));
            sum -= DELTA;
        }
        pair[0] = v0;
        pair[1] = v1;
    }
}
