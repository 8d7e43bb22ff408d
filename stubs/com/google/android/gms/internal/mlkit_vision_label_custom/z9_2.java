// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy record of the labeler's options and model.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class z9_2 extends LogRecord {

    z9_2(y9_2 builder) {
        super(builder);
    }

    public static y9_2 u() {
        return new y9_2();
    }
}
