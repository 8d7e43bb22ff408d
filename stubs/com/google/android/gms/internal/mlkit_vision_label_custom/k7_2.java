// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy log event; only its builder is used.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class k7_2 {

    private k7_2() {
    }

    public static j7_2 v() {
        return new j7_2();
    }
}
