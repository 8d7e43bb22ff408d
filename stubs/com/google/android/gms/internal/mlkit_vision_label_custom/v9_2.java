// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy model load event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

import java.util.List;

public final class v9_2 extends LogRecord {

    public void C(z9_2 options) {
        set("options", options);
    }

    public void E(q6_2 status) {
        set("status", status);
    }

    public void F(long totalMs) {
        set("totalMs", totalMs);
    }

    public void G(long loadMs) {
        set("loadMs", loadMs);
    }

    public void H(List<zb_2> errors) {
        set("errors", errors);
    }
}
