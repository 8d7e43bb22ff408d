// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: the creation event: the options record and how many generators it stands for.
package com.google.android.gms.internal.mlkit_smart_reply;

public final class jb_2 extends LogRecord {

    private jb_2() {
    }

    public static jb_2 e(i8_2 options, int count) {
        jb_2 event = new jb_2();
        event.set("options", options);
        event.set("count", count);
        return event;
    }
}
