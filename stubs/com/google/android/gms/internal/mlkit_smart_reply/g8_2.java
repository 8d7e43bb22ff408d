// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the error of a detection, with its number in the logs.
package com.google.android.gms.internal.mlkit_smart_reply;

public enum g8_2 {
    NO_ERROR(0),
    UNKNOWN_ERROR(1),
    SMART_REPLY_LANG_ID_DETECTAION_FAILURE(2);

    private final int number;

    g8_2(int number) {
        this.number = number;
    }

    public int zza() {
        return number;
    }
}
