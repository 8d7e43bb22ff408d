/*
 * Creates generators: for each options object it picks an executor via c from options.a(), builds
 * a language identifier running on that executor, and hands both to the generator with the shared
 * engine factory and the one event logger created at construction.
 */
package com.google.mlkit.nl.smartreply;

import com.google.android.gms.internal.mlkit_smart_reply.gb_2;
import com.google.android.gms.internal.mlkit_smart_reply.sb_2;

import j9.e_2;

import java.util.concurrent.Executor;

public final class c_2 {
    private final e_2 a;
    private final z8.d_2 c;
    private final gb_2 b;

    public c_2(e_2 engineFactory, z8.d_2 executorSelector) {
        this.a = engineFactory;
        this.c = executorSelector;
        this.b = sb_2.b("smart-reply");
    }

    public final i9.b_2 a(i9.c_2 options) {
        Executor executor = this.c.a(options.a());
        return new SmartReplyGeneratorImpl(this.a, g9.a_2.a(new g9.b_2.a_2().c(executor).a()), this.b, null, executor);
    }
}
