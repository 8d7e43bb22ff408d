// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the latency logger (an API call's id, error code and start and end times).
// Google's logging service can't be reached here, so events go to the Android log.
package com.google.android.gms.internal.mlkit_smart_reply;

import android.content.Context;
import android.util.Log;

public final class ib_2 {
    private final String packageName;

    private ib_2(String packageName) {
        this.packageName = packageName;
    }

    public static ib_2 a(Context context) {
        return new ib_2(context.getPackageName());
    }

    public void c(int apiId, int errorCode, long startMs, long endMs) {
        Log.d("MlKitLatency", packageName + " api " + apiId + " error " + errorCode + " took " + (endMs - startMs) + " ms");
    }
}
