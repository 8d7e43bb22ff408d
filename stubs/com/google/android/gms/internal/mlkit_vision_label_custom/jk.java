// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the new-style record of one interpreter error.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class jk extends LogRecord {

    jk(hk builder) {
        super(builder);
    }
}
