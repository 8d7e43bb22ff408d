// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// a legacy event, made only when it is logged.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public interface bm {
    j7_2 a();
}
