// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy aggregated detection record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class y3_2 extends LogRecord {

    y3_2(x3_2 builder) {
        super(builder);
    }

    public static x3_2 u() {
        return new x3_2();
    }
}
