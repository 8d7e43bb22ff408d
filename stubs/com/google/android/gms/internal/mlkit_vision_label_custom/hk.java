// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the new-style error record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class hk extends LogRecord {

    public void a(ik code) {
        set("code", code);
    }

    public void b(String message) {
        set("message", message);
    }

    public jk c() {
        return new jk(this);
    }
}
