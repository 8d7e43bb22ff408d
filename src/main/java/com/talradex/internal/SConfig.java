/*
 * Produces a 16-word output block from a 16-word state. It works on a copy of the state, runs
 * eight double rounds of add, xor and rotate, adds the original state back, and passes each word
 * to storeWord. The caller's state array is not written by generateBlock. advance changes word 7
 * of the state in place, quarterRound holds the mixing step, and rotate is a separate rotation
 * helper.
 */
package com.talradex.internal;

public final class SConfig extends KeystreamCore {
    private static int flowState;
    private static int flowCounter = 1;

    // Copies the state, mixes it in double rounds, adds the original state back and writes the words out.
    @Override
    protected final void generateBlock(int[] state, int[] output) {
        // storeWord is called with offsets outNext * 4, running from 60 down to 0.
        int outIndex = 16;
        int[] working = new int[16];
        int copyIndex = 16;
        // The copy runs from index 15 down to 0, and the rounds start once copyIndex reaches 0.
        while (true) {
            int copyNext = copyIndex - 1;
            if ((copyIndex > 0 ? 11 : 31) != 11) {
                int step = flowState + 27;
                flowCounter = step % 128;
                int parity = step % 2;
                // rounds counts single rounds and drops by 2 each pass, so 16 gives eight passes,
                // each a row round followed by a cross round.
                int rounds = 16;
                while (true) {
                    if ((rounds > 0 ? 70 : 94) != 70) {
                        int addIndex = 16;
                        while (true) {
                            int addNext = addIndex - 1;
                            if (addIndex > 0) {
                                // Adding the input words back after mixing means the block cannot
                                // simply be run backwards through the rounds to recover the state.
                                working[addNext] += state[addNext];
                                addIndex = addNext;
                                continue;
                            }
                            while (true) {
                                int outNext = outIndex - 1;
                                if (outIndex > 0) {
                                    storeWord(output, outNext * 4, working[outNext]);
                                    outIndex = outNext;
                                    continue;
                                }
                                int exitStep = flowState + 49;
                                flowCounter = exitStep % 128;
                                if (exitStep % 2 == 0) {
                                    try {
                                        int trap = 80 / 0;
                                        return;
                                    } catch (Throwable e) {
                                        throw e;
                                    }
                                }
                                return;
                            }
                        }
                    }
                    // Each of these four calls mixes one row of the 4x4 layout (words 0-3, 4-7,
                    // 8-11, 12-15), in a different word order.
                    quarterRound(working, 2, 0, 1, 3);
                    quarterRound(working, 5, 4, 7, 6);
                    quarterRound(working, 10, 9, 8, 11);
                    quarterRound(working, 12, 13, 15, 14);
                    // Each of these four calls takes one word from every row, so each pass spreads
                    // changes across rows.
                    quarterRound(working, 2, 5, 10, 12);
                    quarterRound(working, 0, 4, 9, 13);
                    quarterRound(working, 1, 7, 8, 15);
                    quarterRound(working, 3, 6, 11, 14);
                    rounds -= 2;
                }
            }
            working[copyNext] = state[copyNext];
            copyIndex = copyNext;
        }
    }

    @Override
    protected final int[] toWords(byte[] bytes) {
        int step = flowCounter + 81;
        flowState = step % 128;
        int parity = step % 2;
        int[] words = {};
        int exitStep = flowCounter + 55;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
        return words;
    }

    @Override
    protected final int rotate(int value, int distance) {
        int step = flowCounter + 69;
        flowState = step % 128;
        int result;
        if ((step % 2 != 0 ? 13 : 48) != 13) {
            // On this branch the value is rotated left: 0x80000001 by 1 gives 0x00000003, and
            // distance 0 returns the value unchanged because Java masks a shift of 32 to 0.
            result = value >>> 32 - distance | value << distance;
        } else {
            int remainder = value % distance;
            result = value >> 2 / distance ^ remainder;
        }
        return result;
    }

    @Override
    protected final void advance(int[] state) {
        int flowState = SConfig.flowState;
        int step = flowState + 87;
        flowCounter = step % 128;
        int parity = step % 2;
        // Changes the caller's array in place and wraps on overflow, so a block built later from
        // the same array differs in word 7.
        state[7] += 82;
        int exitStep = flowState + 27;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    @Override
    protected final void quarterRound(int[] state, int a, int b, int c, int d) {
        int flowCounter = SConfig.flowCounter;
        int step = flowCounter + 35;
        flowState = step % 128;
        int parity = step % 2;
        // The four rotations are left rotates by 15, 10, 6 and 9 bits, each written as an unsigned
        // right shift by 32 minus that amount.
        state[a] += state[b];
        int mixD = state[d] ^ state[a];
        state[d] = mixD >>> 17 | mixD << 15;
        state[c] += state[d];
        int mixB = state[b] ^ state[c];
        state[b] = mixB >>> 22 | mixB << 10;
        state[a] += state[b];
        int oldD = state[d];
        int mixD2 = state[a] ^ oldD;
        state[d] = mixD2 >>> 26 | mixD2 << 6;
        state[c] += state[d];
        int mixB2 = state[b] ^ state[c];
        state[b] = mixB2 >>> 23 | mixB2 << 9;
        int exitStep = flowCounter + 41;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
    }
}
