// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the new-style detection record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class ij extends LogRecord {

    public void a(LogRecord event) {
        set("event", event);
    }

    public void b(pj options) {
        set("options", options);
    }

    public void c(ql image) {
        set("image", image);
    }

    public void d(int labelCount) {
        set("labelCount", labelCount);
    }

    public void e(String topLabel) {
        set("topLabel", topLabel);
    }

    public LogRecord f() {
        return build();
    }
}
