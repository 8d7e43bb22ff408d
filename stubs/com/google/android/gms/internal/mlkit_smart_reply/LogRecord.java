// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the shared base of its log records (protos in ML Kit): the fields set on a record, kept in order and
// shown by toString in the log.
package com.google.android.gms.internal.mlkit_smart_reply;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LogRecord {
    final Map<String, Object> fields = new LinkedHashMap<>();

    final void set(String name, Object value) {
        fields.put(name, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + fields;
    }
}
