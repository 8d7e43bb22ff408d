// Stands in for ML Kit's smart reply internals (ML Kit is not served), as com.google.mlkit.nl.smartreply calls them:
// the log event of a failed detection.
package i9;

import com.google.android.gms.internal.mlkit_smart_reply.g8_2;

public final class g_2 {
    private final long durationMs;
    private final g8_2 error;
    private final Boolean freshSession;

    public g_2(long durationMs, g8_2 error, Boolean freshSession) {
        this.durationMs = durationMs;
        this.error = error;
        this.freshSession = freshSession;
    }

    @Override
    public String toString() {
        return "detection failed: " + error + " after " + durationMs + " ms, fresh session " + freshSession;
    }
}
