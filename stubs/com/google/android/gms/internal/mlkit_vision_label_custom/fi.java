// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the builder of the new-style detection event.
package com.google.android.gms.internal.mlkit_vision_label_custom;

public final class fi extends LogRecord {

    public void a(long durationMs) {
        set("durationMs", durationMs);
    }

    public void b(li status) {
        set("status", status);
    }

    public void c(boolean fromCache) {
        set("fromCache", fromCache);
    }

    public void d(boolean acceleration) {
        set("acceleration", acceleration);
    }

    public void e(boolean validInput) {
        set("validInput", validInput);
    }

    public void f(j1_2<jk> errors) {
        set("errors", errors);
    }

    public LogRecord g() {
        return build();
    }
}
