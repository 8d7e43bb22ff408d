// Stands in for ML Kit's smart reply engine interface (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it:
// the builder of a ReplyContextElement.
package com.google.mlkit.nl.smartreply.api;

public final class a_2 {
    private String text;
    private long msAgo;
    private int userId;

    public a_2 a(String text) {
        this.text = text;
        return this;
    }

    public a_2 b(long msAgo) {
        this.msAgo = msAgo;
        return this;
    }

    public a_2 c(int userId) {
        this.userId = userId;
        return this;
    }

    public ReplyContextElement d() {
        return new ReplyContextElement(text, msAgo, userId);
    }
}
