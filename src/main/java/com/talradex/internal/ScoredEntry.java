/*
 * Holds a byte payload only in the form a Version seals it to, and turns it back into a String on
 * request until destroy wipes it. The of factories turn a String, a char array or a long's decimal
 * text into bytes with FraudScore.toBytes, then hand them to AnalysesEntry.create. asString
 * unseals through the same Version and decodes with FraudScore.fromBytes. Exception messages come
 * from unscramble, which runs char pairs through PairCipher. isDestroyed, destroy and asString
 * synchronize on the instance, so a wipe and a read cannot interleave.
 */
package com.talradex.internal;

import java.util.Arrays;

import javax.security.auth.Destroyable;

public final class ScoredEntry implements Destroyable {
    /**
     * These go to PairCipher in the order keyB, keyC, keyA, keyD for every pair.
     */
    private static char keyA = '\ua9af';
    private static char keyB = '\u2d6c';
    private static char keyC = '\u080d';
    private static char keyD = '\u27dd';
    /**
     * These counters are separate from the like-named counters in FraudScore and SConfig.
     */
    private static int flowState;
    private static int flowCounter = 1;
    /**
     * Sealed bytes; destroy zeroes them before dropping the reference.
     */
    private byte[] data;
    /**
     * A null version is all that isDestroyed checks.
     */
    private Version version;

    ScoredEntry(byte[] bytes, Version version) {
        // The entry refuses to exist without a Version, since both sealing and asString need one.
        if (version == null) {
            throw new IllegalArgumentException(unscramble("\u6092\ucb29\u9d2f\u2a30\u401e\uba49\u3311\u6361\u0d8f\u655a\u8748\u250a\u2826\u4c80\uf90d\u77e2\u2826\u4c80\ue899\u2e4b\u77c3\u0dab\uae74\u5b2b\u3265\u73a9").intern());
        }
        data = version.seal(bytes);
        this.version = version;
    }

    // Decodes an obfuscated string; the first decoded char holds the length.
    private static String unscramble(String text) {
        Object source = text;
        if ((text != null ? 59 : 82) != 82) {
            int step = flowState + 49;
            flowCounter = step % 128;
            int marker = step % 2 == 0 ? 1 : 0;
            source = text.toCharArray();
            if (marker == 1) {
                try {
                    int trap = 17 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int exitStep = flowCounter + 51;
            flowState = exitStep % 128;
            int exitParity = exitStep % 2;
        }
        // text needs an even number of chars, because each pass reads input[i + 1].
        char[] input = (char[]) source;
        char[] output = new char[input.length];
        char[] pair = new char[2];
        for (int i = 0; i < input.length; i += 2) {
            int loopStep = flowCounter + 47;
            flowState = loopStep % 128;
            int loopParity = loopStep % 2;
            pair[0] = input[i];
            int next = i + 1;
            pair[1] = input[next];
            PairCipher.transform(pair, keyB, keyC, keyA, keyD);
            output[i] = pair[0];
            output[next] = pair[1];
        }
        // The first output char gives how many following chars form the result: a value of 3
        // returns output[1] to output[3], and a value above input.length - 1 makes the String
        // constructor throw.
        char length = output[0];
        return new String(output, 1, length);
    }

    public static ScoredEntry of(String text) {
        int step = flowState + 107;
        flowCounter = step % 128;
        int parity = step % 2;
        ScoredEntry entry = AnalysesEntry.create(FraudScore.toBytes(text));
        int exitStep = flowState + 39;
        flowCounter = exitStep % 128;
        if ((exitStep % 2 == 0 ? 1 : 0) == 0) {
            return entry;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static ScoredEntry of(char... chars) {
        int step = flowState + 83;
        flowCounter = step % 128;
        int marker = step % 2 == 0 ? 77 : 57;
        byte[] bytes = FraudScore.toBytes(chars);
        if (marker == 57) {
            return AnalysesEntry.create(bytes);
        }
        AnalysesEntry.create(bytes);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * String.valueOf gives decimal text, so -42 is stored as the bytes of "-42".
     */
    public static ScoredEntry of(long value) {
        int step = flowCounter + 11;
        flowState = step % 128;
        int parity = step % 2;
        ScoredEntry entry = AnalysesEntry.create(FraudScore.toBytes(String.valueOf(value)));
        int exitStep = flowCounter + 79;
        flowState = exitStep % 128;
        if ((exitStep % 2 != 0 ? 1 : 0) != 1) {
            return entry;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final synchronized boolean isDestroyed() {
        // Returns true only when version is null; data is not looked at.
        if ((version == null ? 38 : 36) != 36) {
            int step = flowState + 7;
            int counter = flowCounter = step % 128;
            int parity = step % 2;
            int exitStep = counter + 73;
            flowState = exitStep % 128;
            int exitParity = exitStep % 2;
            return true;
        }
        return false;
    }

    @Override
    public final synchronized void destroy() {
        int step = flowCounter + 61;
        flowState = step % 128;
        int parity = step % 2;
        byte[] data = this.data;
        int zero = 0;
        // Zeroing before the reference is dropped means any other holder of the same array sees
        // only zeros.
        if ((data != null ? 0 : 1) != 1) {
            Arrays.fill(data, (byte) 0);
            this.data = null;
        }
        if ((version != null ? 37 : 30) == 37) {
            int clearStep = flowState + 35;
            flowCounter = clearStep % 128;
            if ((clearStep % 2 == 0 ? 1 : zero) != 0) {
                version = null;
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            version = null;
        }
        int exitStep = flowCounter + 107;
        flowState = exitStep % 128;
        if (exitStep % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final synchronized String asString() {
        int step = flowState + 45;
        flowCounter = step % 128;
        if ((step % 2 == 0 ? 1 : 0) == 0) {
            // A destroyed entry throws IllegalStateException rather than unsealing cleared data.
            if (isDestroyed()) {
                throw new IllegalStateException(unscramble("\u912a\u0729\u529d\u9189\u8778\u66c0\u4444\u5056\uf90c\ub59c\uddc5\u22e3\uf5ed\u0bb2\ub255\u557a\uac6b\u5c59\uced8\uabe6\ub5d1\u3bbd\u6b6b\u8314\u77b9\ub3aa").intern());
            }
            // version.unseal gets the sealed bytes, and FraudScore.fromBytes turns the result back
            // into a String.
            String text = FraudScore.fromBytes(version.unseal(data));
            int exitStep = flowState + 43;
            flowCounter = exitStep % 128;
            int exitParity = exitStep % 2;
            return text;
        }
        isDestroyed();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
