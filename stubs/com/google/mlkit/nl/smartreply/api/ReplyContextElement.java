// Stands in for ML Kit's smart reply engine interface (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it:
// one message as the engine reads it: text, how long ago it was written, and who wrote it (0 = the
// local user, remote users 1, 2, ...).
package com.google.mlkit.nl.smartreply.api;

public final class ReplyContextElement {
    private final String text;
    private final long msAgo;
    private final int userId;

    ReplyContextElement(String text, long msAgo, int userId) {
        this.text = text;
        this.msAgo = msAgo;
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public long getMsAgo() {
        return msAgo;
    }

    public int getUserId() {
        return userId;
    }
}
