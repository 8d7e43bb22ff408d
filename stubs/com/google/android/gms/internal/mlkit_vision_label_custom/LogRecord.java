// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the shared base of its log records (protos in ML Kit, sent to Google's logging service, which can't be
// reached here): the fields set on a record, kept in order and shown by toString in the log.
package com.google.android.gms.internal.mlkit_vision_label_custom;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LogRecord {
    final Map<String, Object> fields = new LinkedHashMap<>();

    LogRecord() {
    }

    LogRecord(LogRecord builder) {
        fields.putAll(builder.fields);
    }

    final void set(String name, Object value) {
        fields.put(name, value);
    }

    // A record that no longer changes, holding the fields set so far.
    final LogRecord build() {
        return new Built(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + fields;
    }

    private static final class Built extends LogRecord {
        private final String name;

        Built(LogRecord builder) {
            super(builder);
            name = builder.getClass().getSimpleName();
        }

        @Override
        public String toString() {
            return name + fields;
        }
    }
}
