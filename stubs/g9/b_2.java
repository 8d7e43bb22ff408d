// Stands in for ML Kit's language identification (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it:
// its options (LanguageIdentificationOptions): the executor it works on.
package g9;

import java.util.concurrent.Executor;

public final class b_2 {
    final Executor executor;

    private b_2(Executor executor) {
        this.executor = executor;
    }

    public static final class a_2 {
        private Executor executor;

        // setExecutor(executor)
        public a_2 c(Executor executor) {
            this.executor = executor;
            return this;
        }

        // build()
        public b_2 a() {
            return new b_2(executor);
        }
    }
}
