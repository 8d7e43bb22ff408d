// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the new-style record of the labeler's options and model.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class pj extends LogRecord {

    pj(oj builder) {
        super(builder);
    }
}
