// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy model details record; only its builder is used.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class t8_2 {

    private t8_2() {
    }

    public static m8_2 u() {
        return new m8_2();
    }
}
