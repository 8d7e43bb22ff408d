// Stands in for ML Kit's MlKitContext (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it: the
// application context. ML Kit sets it at app start from its content provider; here the app (or a test) calls
// initializeIfNeeded once.
package z8;

import android.content.Context;

public final class i_2 {
    private static i_2 instance;
    private final Context context;

    private i_2(Context context) {
        this.context = context;
    }

    public static synchronized i_2 initializeIfNeeded(Context context) {
        if (instance == null) {
            instance = new i_2(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized i_2 c() {
        if (instance == null) {
            throw new IllegalStateException("MlKitContext has not been initialized");
        }
        return instance;
    }

    // getApplicationContext()
    public Context b() {
        return context;
    }
}
