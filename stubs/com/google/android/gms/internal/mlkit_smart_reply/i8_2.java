// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the builder of the record of the generator's options.
package com.google.android.gms.internal.mlkit_smart_reply;

public final class i8_2 extends LogRecord {

    public void c(f8_2 type) {
        set("type", type);
    }

    public void e(o9_2 options) {
        set("options", options);
    }
}
