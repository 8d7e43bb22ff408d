// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the new-style model load event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class lj extends LogRecord {

    public void a(pj options) {
        set("options", options);
    }

    public void b(j1_2<li> statuses) {
        set("statuses", statuses);
    }

    public void c(long totalMs) {
        set("totalMs", totalMs);
    }

    public void d(long loadMs) {
        set("loadMs", loadMs);
    }

    public void e(j1_2<jk> errors) {
        set("errors", errors);
    }

    public LogRecord f() {
        return build();
    }
}
