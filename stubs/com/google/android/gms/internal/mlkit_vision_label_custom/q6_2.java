// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the outcome of a model load or a detection.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public enum q6_2 {
    NO_ERROR,
    UNKNOWN_ERROR,
    LOCAL_MODEL_INVALID,
    REMOTE_MODEL_INVALID
}
