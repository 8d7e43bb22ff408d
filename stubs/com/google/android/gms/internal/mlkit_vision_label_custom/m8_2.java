// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy model details record.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class m8_2 extends LogRecord {

    public void C(s8_2 source) {
        set("source", source);
    }

    public void E(long size) {
        set("size", size);
    }

    public void F(p8_2 purpose) {
        set("purpose", purpose);
    }

    public void G(String hash) {
        set("hash", hash);
    }

    public void H(String modelType) {
        set("modelType", modelType);
    }
}
