// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the logging registry the labeler holds (it makes no calls on it).
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class rl {
    private static final rl INSTANCE = new rl();

    private rl() {
    }

    public static rl a() {
        return INSTANCE;
    }
}
