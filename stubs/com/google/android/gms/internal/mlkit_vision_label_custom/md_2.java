// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the new-style aggregated detection record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class md_2 extends LogRecord {

    public void a(li status) {
        set("status", status);
    }

    public void b(boolean fromCache) {
        set("fromCache", fromCache);
    }

    public void c(ql image) {
        set("image", image);
    }

    public void d(pj options) {
        set("options", options);
    }

    public nd_2 e() {
        return new nd_2(this);
    }
}
