// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the record of the smart reply options (ML Kit sets none of its fields).
package com.google.android.gms.internal.mlkit_smart_reply;

public final class o9_2 extends LogRecord {

    public o9_2 g() {
        o9_2 built = new o9_2();
        built.fields.putAll(fields);
        return built;
    }
}
