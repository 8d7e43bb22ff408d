// Stands in for a stripped part of the talradex SDK (not served): makes a ScoredEntry with a fresh Version (its own
// random sealing key).
package com.talradex.internal;

final class AnalysesEntry {

    private AnalysesEntry() {
    }

    static ScoredEntry create(byte[] bytes) {
        return new ScoredEntry(bytes, new Version());
    }
}
