// Stands in for ML Kit's smart reply engine interface (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it:
// one suggested reply and its score.
package com.google.mlkit.nl.smartreply.api;

public final class SmartReplyNative {
    private final String text;
    private final float score;

    public SmartReplyNative(String text, float score) {
        this.text = text;
        this.score = score;
    }

    public float a() {
        return score;
    }

    public String b() {
        return text;
    }
}
