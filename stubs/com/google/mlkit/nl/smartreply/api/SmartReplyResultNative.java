// Stands in for ML Kit's smart reply engine interface (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it:
// the engine's answer: its status (0 ok, 1 sensitive topic, 2 below the quality threshold, 3 engine
// error) and the suggested replies.
package com.google.mlkit.nl.smartreply.api;

public final class SmartReplyResultNative {
    private final int status;
    private final SmartReplyNative[] replies;

    public SmartReplyResultNative(int status, SmartReplyNative[] replies) {
        this.status = status;
        this.replies = replies;
    }

    public int a() {
        return status;
    }

    public SmartReplyNative[] b() {
        return replies;
    }
}
