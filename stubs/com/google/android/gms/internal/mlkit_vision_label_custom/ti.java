// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// what a model is for.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public enum ti {
    CUSTOM_IMAGE_LABELING
}
