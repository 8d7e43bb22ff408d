// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the legacy detection record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class t9_2 extends LogRecord {

    t9_2(s9_2 builder) {
        super(builder);
    }

    public static s9_2 u() {
        return new s9_2();
    }
}
