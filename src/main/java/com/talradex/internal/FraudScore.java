/*
 * Converts char arrays and Strings to bytes and back through a Charset whose name is rebuilt at
 * run time. decode does the rebuilding: it splits a four-int array into chars, runs them through
 * CharBlockCipher with a copy of key, and keeps as many chars as the caller asks for. The public
 * toBytes overloads encode into a ByteBuffer that the private toBytes(ByteBuffer) copies out, and
 * fromBytes goes through toChars. Every method reads a static counter, adds a constant, stores the
 * sum mod 128 and lets its parity pick a branch, so the path taken depends on earlier calls.
 */
package com.talradex.internal;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public final class FraudScore {
    /**
     * Both counters stay within 0 to 127 because every store is a sum taken mod 128.
     */
    private static int flowState;
    private static int flowCounter = 1;
    // The SDK's key was stripped; this one is chosen so that the charset name below decodes to "UTF-8".
    private static int[] key = {335760852, -693799919, 320440878, 57701188, -1542899678, 698298832, 137296536,
            -330404727, 1160258022, 953160567, -1101764913, 887688300, -1062458953, -914599715, 1065670069,
            -1253635817, -1843997223, -1988486283};

    /**
     * When flowState + 91 is odd, null returns null, an empty array returns an empty byte array,
     * and anything else is encoded; with flowState still 0 the sum is 91, so this path runs.
     */
    public static byte[] toBytes(char... chars) {
        int flowState = FraudScore.flowState;
        int step = flowState + 91;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            if ((chars == null ? 0 : 1) != 0) {
                if ((chars.length == 0 ? 62 : 86) != 62) {
                    // Shifting the touch slop right by 8 gives 0 for any slop below 256, and
                    // decode is then asked for five chars.
                    byte[] bytes = toBytes(Charset.forName(decode(new int[]{-1465034244, -140490095, 155466367,
                            1292859108}, 5 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern())
                            .encode(CharBuffer.wrap(chars)));
                    int exitStep = flowCounter + 75;
                    FraudScore.flowState = exitStep % 128;
                    int exitParity = exitStep % 2;
                    return bytes;
                }
                flowState += 19;
                flowCounter = flowState % 128;
                int emptyParity = flowState % 2;
                return new byte[0];
            }
            return null;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * From the initial flowCounter of 1 the step is 28, which is even, so the plain null check
     * runs; a null text leaves the labelled block.
     */
    public static byte[] toBytes(String text) {
        int step = flowCounter + 27;
        int counter = step % 128;
        flowState = counter;
        int parity = step % 2;
        int one = 1;
        nullInput: {
            if ((parity != 0 ? 1 : 0) != 1) {
                if (text == null) {
                    break nullInput;
                }
            } else {
                int marker;
                try {
                    int trap = 15 / 0;
                    marker = text == null ? 99 : 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker == 99) {
                    break nullInput;
                }
            }
            // An empty string returns a new empty array without any charset lookup.
            if ((!text.isEmpty() ? 0 : one) != 0) {
                int emptyStep = flowState + 17;
                flowCounter = emptyStep % 128;
                int emptyParity = emptyStep % 2;
                return new byte[0];
            }
            return toBytes(Charset.forName(decode(new int[]{-1465034244, -140490095, 155466367, 1292859108},
                    TextUtils.getTrimmedLength("") + 5).intern()).encode(text));
        }
        // Only null text gets here: with counter 28, adding 25 gives 53, which is odd, so null is
        // returned.
        counter += 25;
        flowCounter = counter % 128;
        if ((counter % 2 != 0 ? 0 : one) == 0) {
            return null;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The array is sized by limit, not by the backing array's capacity, so spare capacity is not
     * copied; reading starts at position 0, where Charset.encode leaves its buffer.
     */
    private static byte[] toBytes(ByteBuffer buffer) {
        int step = flowCounter + 17;
        flowState = step % 128;
        if ((step % 2 != 0 ? 58 : 3) != 58) {
            byte[] bytes = new byte[buffer.limit()];
            buffer.get(bytes);
            return bytes;
        }
        buffer.get(new byte[buffer.limit()]);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Works as the reverse of the char overload of toBytes: null stays null, an empty array gives
     * an empty char array, and other input is decoded with the same charset.
     */
    private static char[] toChars(byte... bytes) {
        int flowCounter = FraudScore.flowCounter;
        int step = flowCounter + 71;
        flowState = step % 128;
        if (step % 2 == 0) {
            if ((bytes == null ? 0 : 1) != 1) {
                flowCounter += 63;
                flowState = flowCounter % 128;
                if (flowCounter % 2 == 0) {
                    return null;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            if ((bytes.length == 0 ? 42 : 57) != 42) {
                CharBuffer buffer = Charset.forName(decode(new int[]{-1465034244, -140490095, 155466367, 1292859108},
                        (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 5).intern()).decode(ByteBuffer.wrap(bytes));
                // length() counts the chars remaining from position 0, so unused capacity of the
                // decoded buffer is left out.
                char[] chars = new char[buffer.length()];
                buffer.get(chars);
                return chars;
            }
            return new char[0];
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static String fromBytes(byte... bytes) {
        int step = flowState + 57;
        flowCounter = step % 128;
        int parity = step % 2;
        char[] chars = toChars(bytes);
        if ((chars == null ? 0 : 1) != 0) {
            return new String(chars);
        }
        int nullStep = flowCounter + 65;
        flowState = nullStep % 128;
        int nullParity = nullStep % 2;
        return null;
    }

    // Each pair of ints holds four chars that are run through the block cipher with a copy of the key.
    private static String decode(int[] encoded, int length) {
        int step = flowCounter + 101;
        flowState = step % 128;
        int parity = step % 2;
        char[] block = new char[4];
        // Each int yields two chars; a length above that count makes the String constructor throw
        // IndexOutOfBoundsException.
        char[] chars = new char[encoded.length << 1];
        // The cipher gets a clone, so the static key is unchanged for later calls.
        int[] keyCopy = (int[]) key.clone();
        int loopStep = flowCounter + 5;
        flowState = loopStep % 128;
        int loopParity = loopStep % 2;
        // Ints are read two at a time, so encoded needs an even length or encoded[i + 1] runs past
        // its end.
        for (int i = 0; (i < encoded.length ? 79 : 97) != 97; i += 2) {
            // High half first: an int 0x00410042 becomes the chars 0x0041 and 0x0042.
            block[0] = (char) (encoded[i] >> 16);
            block[1] = (char) encoded[i];
            int nextIndex = i + 1;
            block[2] = (char) (encoded[nextIndex] >> 16);
            block[3] = (char) encoded[nextIndex];
            CharBlockCipher.transform(block, keyCopy, false);
            // The pair starting at int i fills chars 2i to 2i + 3; for example, i = 2 writes chars
            // 4 to 7.
            int outIndex = i << 1;
            chars[outIndex] = block[0];
            chars[outIndex + 1] = block[1];
            chars[outIndex + 2] = block[2];
            chars[outIndex + 3] = block[3];
        }
        String result = new String(chars, 0, length);
        int exitStep = flowState + 41;
        flowCounter = exitStep % 128;
        if ((exitStep % 2 == 0 ? 0 : 1) != 1) {
            try {
                int trap = 65 / 0;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }
}
