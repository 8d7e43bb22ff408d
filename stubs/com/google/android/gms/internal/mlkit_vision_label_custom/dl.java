// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the new-style event logger of a component. Google's logging service can't be reached here, so events go to
// the Android log.
package com.google.android.gms.internal.mlkit_vision_label_custom;

import android.util.Log;

public final class dl {
    private final String component;

    dl(String component) {
        this.component = component;
    }

    public void a(bl event, mi type) {
        d(event.a(), type);
    }

    public void b(nd_2 aggregate, long durationMs, mi type, al sink) {
        Log.d("MlKitLogger", component + " " + type + " (" + durationMs + " ms): " + aggregate);
    }

    public void d(el event, mi type) {
        Log.d("MlKitLogger", component + " " + type + ": " + event);
    }
}
