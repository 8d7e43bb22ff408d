// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy detection record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class s9_2 extends LogRecord {

    public void C(q7_2 event) {
        set("event", event);
    }

    public void E(z9_2 options) {
        set("options", options);
    }

    public void F(em image) {
        set("image", image);
    }

    public void G(int labelCount) {
        set("labelCount", labelCount);
    }

    public void H(String topLabel) {
        set("topLabel", topLabel);
    }

    public t9_2 t() {
        return new t9_2(this);
    }
}
