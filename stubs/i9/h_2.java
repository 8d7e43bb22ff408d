// Stands in for ML Kit's smart reply internals (ML Kit is not served), as com.google.mlkit.nl.smartreply calls them:
// the log event of a finished detection.
package i9;

import com.google.android.gms.internal.mlkit_smart_reply.p9_2;
import com.google.android.gms.internal.mlkit_smart_reply.x7_2;

public final class h_2 {
    private final x7_2 details;
    private final p9_2 status;
    private final int suggestionCount;

    public h_2(x7_2 details, p9_2 status, int suggestionCount) {
        this.details = details;
        this.status = status;
        this.suggestionCount = suggestionCount;
    }

    @Override
    public String toString() {
        return "detection " + status + ", " + suggestionCount + " suggestions, " + details;
    }
}
