// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: its copy of Guava's Strings, handed on to Guava.
package com.google.android.gms.internal.mlkit_smart_reply;

import com.google.common.base.Strings;

public final class nc_2 {

    private nc_2() {
    }

    // nullToEmpty(text)
    public static String b(String text) {
        return Strings.nullToEmpty(text);
    }
}
