// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: its copy of Guava's MoreObjects.ToStringHelper, handed on to Guava.
package com.google.android.gms.internal.mlkit_smart_reply;

import com.google.common.base.MoreObjects;

public final class g5_2 {
    private final MoreObjects.ToStringHelper helper;

    g5_2(MoreObjects.ToStringHelper helper) {
        this.helper = helper;
    }

    // add(name, value)
    public g5_2 a(String name, Object value) {
        helper.add(name, value);
        return this;
    }

    @Override
    public String toString() {
        return helper.toString();
    }
}
