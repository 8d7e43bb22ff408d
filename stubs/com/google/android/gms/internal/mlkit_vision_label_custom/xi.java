// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the new-style model record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class xi extends LogRecord {

    public void a(LogRecord details) {
        set("details", details);
    }

    public LogRecord b() {
        return build();
    }
}
