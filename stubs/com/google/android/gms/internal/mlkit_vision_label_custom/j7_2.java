// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy log event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class j7_2 extends LogRecord {

    public void H(boolean thickClient) {
        set("thickClient", thickClient);
    }

    public void K(v9_2 load) {
        set("load", load);
    }

    public void L(t9_2 detection) {
        set("detection", detection);
    }
}
