// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: its copy of Guava's MoreObjects, handed on to Guava.
package com.google.android.gms.internal.mlkit_smart_reply;

import com.google.common.base.MoreObjects;

public final class h6_2 {

    private h6_2() {
    }

    // toStringHelper(self)
    public static g5_2 a(Object self) {
        return new g5_2(MoreObjects.toStringHelper(self));
    }
}
