// Stands in for a stripped part of the talradex SDK (not served): the 4-char block cipher FraudScore decodes its
// string constants with. It has Blowfish's shape (16 Feistel rounds on two 32-bit halves, the key being the 18
// round keys); the original round function used S-box tables that were stripped, so a fixed mixing function
// stands in for it.
package com.talradex.internal;

final class CharBlockCipher {

    private CharBlockCipher() {
    }

    // Encrypts (or, with encrypt false, decrypts) the four chars of block in place.
    static void transform(char[] block, int[] key, boolean encrypt) {
        int left = block[0] << 16 | block[1];
        int right = block[2] << 16 | block[3];
        int rounds = key.length - 2;
        for (int i = 0; i < rounds; i++) {
            left ^= key[encrypt ? i : key.length - 1 - i];
            right ^= mix(left);
            int swap = left;
            left = right;
            right = swap;
        }
        int swap = left;
        left = right;
        right = swap;
        right ^= key[encrypt ? rounds : 1];
        left ^= key[encrypt ? rounds + 1 : 0];
        block[0] = (char) (left >>> 16);
        block[1] = (char) left;
        block[2] = (char) (right >>> 16);
        block[3] = (char) right;
    }

    private static int mix(int value) {
        value ^= value >>> 16;
        value *= 0x7feb352d;
        value ^= value >>> 15;
        value *= 0x846ca68b;
        return value ^ value >>> 16;
    }
}
