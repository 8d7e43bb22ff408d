// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// where a model comes from.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public enum ui {
    SOURCE_UNKNOWN,
    CLOUD,
    LOCAL,
    APP_ASSET,
    URI
}
