// Stands in for a minified internal of ML Kit's custom image labeling (ML Kit is not served), as custom.labeling calls it:
// the interpreter error codes (the numbers in interpreter.InterpreterStatus).
package com.google.android.gms.internal.mlkit_vision_label_custom;

public enum ik {
    UNKNOWN_ERROR(0),
    MODEL_INVALID(1),
    MODEL_UNSUPPORTED(2),
    NOT_LOADED(3);

    private final int number;

    ik(int number) {
        this.number = number;
    }

    // The code with the number, or UNKNOWN_ERROR.
    public static ik g(int number) {
        for (ik code : values()) {
            if (code.number == number) {
                return code;
            }
        }
        return UNKNOWN_ERROR;
    }
}
