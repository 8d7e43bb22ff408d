// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of a new-style log event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class oi extends LogRecord {

    public void c(Boolean thickClient) {
        set("thickClient", thickClient);
    }

    public void e(LogRecord load) {
        set("load", load);
    }

    public void f(LogRecord detection) {
        set("detection", detection);
    }
}
