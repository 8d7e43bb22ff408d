// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the image details of a new-style event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class ql extends LogRecord {

    private ql() {
    }

    public static ql a(int format, int size) {
        ql details = new ql();
        details.set("format", format);
        details.set("size", size);
        return details;
    }
}
