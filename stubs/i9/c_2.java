// Stands in for ML Kit's smart reply internals (ML Kit is not served), as com.google.mlkit.nl.smartreply calls them:
// the client's options (SmartReplyGeneratorOptions): the executor it works on; null for ML Kit's own.
package i9;

import java.util.concurrent.Executor;

public final class c_2 {
    private final Executor executor;

    public c_2(Executor executor) {
        this.executor = executor;
    }

    public Executor a() {
        return executor;
    }
}
