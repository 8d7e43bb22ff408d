// Stands in for ML Kit's ExecutorSelector (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it: the
// executor the caller chose, else ML Kit's own background threads.
package z8;

import com.google.common.util.concurrent.g_2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class d_2 {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new g_2().e("mlkit-%d").b());

    public Executor a(Executor chosen) {
        return chosen != null ? chosen : BACKGROUND;
    }
}
