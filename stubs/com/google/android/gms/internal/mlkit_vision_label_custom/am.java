// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the sink for aggregated legacy events (no calls are made on it).
package com.google.android.gms.internal.mlkit_vision_label_custom;

public interface am {
}
