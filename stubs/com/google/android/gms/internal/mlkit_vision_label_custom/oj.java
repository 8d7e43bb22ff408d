// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the new-style record of the labeler's options and model.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class oj extends LogRecord {

    public void a(int maxResultCount) {
        set("maxResultCount", maxResultCount);
    }

    public void b(float threshold) {
        set("threshold", threshold);
    }

    public void c(LogRecord model) {
        set("model", model);
    }

    public pj d() {
        return new pj(this);
    }
}
