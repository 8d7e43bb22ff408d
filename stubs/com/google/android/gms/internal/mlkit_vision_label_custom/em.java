// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the image details of a legacy event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class em extends LogRecord {

    private em() {
    }

    public static em a(int format, int size) {
        em details = new em();
        details.set("format", format);
        details.set("size", size);
        return details;
    }
}
