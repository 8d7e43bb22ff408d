// Stands in for ML Kit's smart reply internals (ML Kit is not served), as com.google.mlkit.nl.smartreply calls them:
// a message of the conversation (TextMessage): its text, time, and who wrote it.
package i9;

public final class d_2 {
    private final String text;
    private final long timestampMillis;
    private final boolean localUser;
    private final String userId;

    private d_2(String text, long timestampMillis, boolean localUser, String userId) {
        this.text = text;
        this.timestampMillis = timestampMillis;
        this.localUser = localUser;
        this.userId = userId;
    }

    public static d_2 createForLocalUser(String text, long timestampMillis) {
        return new d_2(text, timestampMillis, true, "");
    }

    public static d_2 createForRemoteUser(String text, long timestampMillis, String userId) {
        return new d_2(text, timestampMillis, false, userId);
    }

    public long c() {
        return timestampMillis;
    }

    public String d() {
        return text;
    }

    public Object e() {
        return userId;
    }

    public boolean f() {
        return localUser;
    }
}
