// Stands in for the status the TFLite runtime behind ML Kit's custom labeler reports (ML Kit is not served), as
// custom.labeling reads it: OK, or a list of errors (code and message).
package interpreter;

import android.util.Log;

import java.util.Collections;
import java.util.List;

public final class InterpreterStatus {
    public static final int MODEL_INVALID = 1;
    public static final int MODEL_UNSUPPORTED = 2;
    public static final int NOT_LOADED = 3;
    private final List<Entry> entries;

    private InterpreterStatus(List<Entry> entries) {
        this.entries = entries;
    }

    static InterpreterStatus ok() {
        return new InterpreterStatus(Collections.emptyList());
    }

    static InterpreterStatus error(int code, String message) {
        return new InterpreterStatus(Collections.singletonList(new Entry(code, message)));
    }

    public boolean isOk() {
        return entries.isEmpty();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void logErrors() {
        for (Entry entry : entries) {
            Log.e("LabelInterpreter", "Error " + entry.getCode() + ": " + entry.getMessage());
        }
    }

    public static final class Entry {
        private final int code;
        private final String message;

        Entry(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
