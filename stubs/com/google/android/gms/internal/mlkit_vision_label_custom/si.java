// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the new-style model details record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class si extends LogRecord {

    public void a(ui source) {
        set("source", source);
    }

    public void b(long size) {
        set("size", size);
    }

    public void c(ti purpose) {
        set("purpose", purpose);
    }

    public void d(String hash) {
        set("hash", hash);
    }

    public void e(String modelType) {
        set("modelType", modelType);
    }

    public LogRecord f() {
        return build();
    }
}
