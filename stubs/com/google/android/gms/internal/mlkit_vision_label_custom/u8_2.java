// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy model record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class u8_2 extends LogRecord {

    public void C(m8_2 details) {
        set("details", details);
    }
}
