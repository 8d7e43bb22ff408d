// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// gives the new-style event logger of a component.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class pl {

    private pl() {
    }

    public static dl a(String component) {
        return new dl(component);
    }
}
