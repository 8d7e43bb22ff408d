// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy error record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class ub_2 extends LogRecord {

    public void C(xb_2 code) {
        set("code", code);
    }

    public void E(String message) {
        set("message", message);
    }

    public zb_2 t() {
        return new zb_2(this);
    }
}
