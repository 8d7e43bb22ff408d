// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the legacy detection event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

import java.util.List;

public final class q7_2 extends LogRecord {

    public void C(long durationMs) {
        set("durationMs", durationMs);
    }

    public void E(q6_2 status) {
        set("status", status);
    }

    public void F(boolean fromCache) {
        set("fromCache", fromCache);
    }

    public void G(boolean acceleration) {
        set("acceleration", acceleration);
    }

    public void H(boolean validInput) {
        set("validInput", validInput);
    }

    public void J(List<zb_2> errors) {
        set("errors", errors);
    }
}
