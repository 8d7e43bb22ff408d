// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the builder of the details of a detection.
package com.google.android.gms.internal.mlkit_smart_reply;

public final class x7_2 extends LogRecord {

    public void a(boolean acceleration) {
        set("acceleration", acceleration);
    }

    public void b(boolean validInput) {
        set("validInput", validInput);
    }

    public void c(long durationMs) {
        set("durationMs", durationMs);
    }

    public void d(g8_2 error) {
        set("error", error);
    }

    public void e(boolean freshSession) {
        set("freshSession", freshSession);
    }
}
