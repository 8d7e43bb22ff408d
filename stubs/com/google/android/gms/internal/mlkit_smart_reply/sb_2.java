// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: gives the event logger of a component.
package com.google.android.gms.internal.mlkit_smart_reply;

public final class sb_2 {

    private sb_2() {
    }

    public static gb_2 b(String component) {
        return new gb_2(component);
    }
}
