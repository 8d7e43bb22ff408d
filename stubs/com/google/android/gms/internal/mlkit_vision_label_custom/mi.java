// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the kinds of events logged.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public enum mi {
    CUSTOM_IMAGE_LABEL_DETECT,
    AGGREGATED_CUSTOM_IMAGE_LABEL_DETECTION,
    CUSTOM_IMAGE_LABEL_CLOSE,
    CUSTOM_IMAGE_LABEL_LOAD
}
