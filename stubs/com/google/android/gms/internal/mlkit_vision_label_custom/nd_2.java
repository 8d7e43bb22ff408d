// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the new-style aggregated detection record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class nd_2 extends LogRecord {

    nd_2(md_2 builder) {
        super(builder);
    }
}
