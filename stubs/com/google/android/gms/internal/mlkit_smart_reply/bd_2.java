// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: its copy of Guava's ImmutableList, handed on to Guava.
package com.google.android.gms.internal.mlkit_smart_reply;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class bd_2 {

    private bd_2() {
    }

    // of()
    public static <E> List<E> C() {
        return ImmutableList.of();
    }
}
