// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy model load event; only its builder is used.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class x9_2 {

    private x9_2() {
    }

    public static v9_2 u() {
        return new v9_2();
    }
}
