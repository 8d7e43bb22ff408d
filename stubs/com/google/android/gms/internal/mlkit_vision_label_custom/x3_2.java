// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy aggregated detection record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class x3_2 extends LogRecord {

    public void C(q6_2 status) {
        set("status", status);
    }

    public void E(boolean fromCache) {
        set("fromCache", fromCache);
    }

    public void F(em image) {
        set("image", image);
    }

    public void G(z9_2 options) {
        set("options", options);
    }

    public y3_2 t() {
        return new y3_2(this);
    }
}
