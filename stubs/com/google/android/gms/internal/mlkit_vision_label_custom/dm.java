// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy event logger, one per component container. Google's logging service can't be reached here, so
// events go to the Android log.
package com.google.android.gms.internal.mlkit_vision_label_custom;

import android.util.Log;

public final class dm {

    public void a(j7_2 event, u6_2 type) {
        Log.d("MlKitLegacyLogger", type + ": " + event);
    }

    public void b(bm event, u6_2 type) {
        a(event.a(), type);
    }

    public void c(y3_2 aggregate, long durationMs, u6_2 type, am sink) {
        Log.d("MlKitLegacyLogger", type + " (" + durationMs + " ms): " + aggregate);
    }
}
