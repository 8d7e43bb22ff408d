// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// a new-style log event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class el extends LogRecord {

    private el(oi builder) {
        super(builder);
    }

    public static el c(oi builder) {
        return new el(builder);
    }
}
