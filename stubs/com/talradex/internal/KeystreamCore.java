// Stands in for a stripped part of the talradex SDK (not served): the base of SConfig, a stream cipher in the manner
// of Salsa20/ChaCha. The subclass gives the block function and the counter step; this class runs them over the data.
package com.talradex.internal;

public abstract class KeystreamCore {
    private static final int BLOCK_BYTES = 64;

    protected abstract void generateBlock(int[] state, int[] output);

    protected abstract int[] toWords(byte[] bytes);

    protected abstract int rotate(int value, int distance);

    protected abstract void advance(int[] state);

    protected abstract void quarterRound(int[] state, int a, int b, int c, int d);

    // Writes the word's four bytes, low byte first, into out[byteOffset .. byteOffset + 3] (one byte per slot).
    protected final void storeWord(int[] out, int byteOffset, int word) {
        for (int i = 0; i < 4; i++) {
            out[byteOffset + i] = word >>> (8 * i) & 0xff;
        }
    }

    // XORs data with the key stream that starts at the 16-word state; the same call with the same state undoes it.
    final byte[] apply(int[] initialState, byte[] data) {
        int[] state = initialState.clone();
        int[] block = new int[BLOCK_BYTES];
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            if (i % BLOCK_BYTES == 0) {
                generateBlock(state, block);
                advance(state);
            }
            result[i] = (byte) (data[i] ^ block[i % BLOCK_BYTES]);
        }
        return result;
    }
}
