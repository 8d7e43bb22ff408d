// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy options record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class y9_2 extends LogRecord {

    public void C(int maxResultCount) {
        set("maxResultCount", maxResultCount);
    }

    public void E(float threshold) {
        set("threshold", threshold);
    }

    public void F(u8_2 model) {
        set("model", model);
    }

    public z9_2 t() {
        return new z9_2(this);
    }
}
