// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy record of one interpreter error.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class zb_2 extends LogRecord {

    zb_2(ub_2 builder) {
        super(builder);
    }

    public static ub_2 u() {
        return new ub_2();
    }
}
