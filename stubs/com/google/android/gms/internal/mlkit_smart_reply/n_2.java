// Stands in for a minified internal of ML Kit's smart reply (ML Kit is not served), as com.google.mlkit.nl.smartreply
// calls it: its copy of Guava's MoreExecutors, handed on to Guava.
package com.google.android.gms.internal.mlkit_smart_reply;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public final class n_2 {

    private n_2() {
    }

    // directExecutor()
    public static Executor a() {
        return MoreExecutors.directExecutor();
    }
}
