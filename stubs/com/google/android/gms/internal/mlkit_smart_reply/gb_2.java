// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the event logger of a component.
// Google's logging service can't be reached here, so events go to the Android log.
package com.google.android.gms.internal.mlkit_smart_reply;

import android.util.Log;

public final class gb_2 {
    private final String component;

    gb_2(String component) {
        this.component = component;
    }

    public void a(Object event, h8_2 type) {
        Log.d("MlKitLogger", component + " " + type + ": " + event);
    }

    public void c(jb_2 event, h8_2 type) {
        a(event, type);
    }
}
