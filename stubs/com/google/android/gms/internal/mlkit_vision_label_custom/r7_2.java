// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy detection event; only its builder is used.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class r7_2 {

    private r7_2() {
    }

    public static q7_2 u() {
        return new q7_2();
    }
}
