// Stands in for a stripped part of the talradex SDK (not served): the sealing of a ScoredEntry's bytes in memory,
// an SConfig key stream under a random key held by this object, so the plain bytes are not kept on the heap.
package com.talradex.internal;

import java.security.SecureRandom;

final class Version {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final int[] state = new int[16];
    private final SConfig keystream = new SConfig();

    Version() {
        for (int i = 0; i < state.length; i++) {
            state[i] = RANDOM.nextInt();
        }
    }

    byte[] seal(byte[] bytes) {
        return bytes == null ? null : keystream.apply(state, bytes);
    }

    // The key stream XOR undoes itself.
    byte[] unseal(byte[] sealed) {
        return seal(sealed);
    }
}
