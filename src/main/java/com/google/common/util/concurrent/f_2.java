/*
 * Exposes the inherited C and D methods publicly and creates instances only through the static
 * factory E.
 */
package com.google.common.util.concurrent;

public final class f_2<V> extends a_2.j_2<V> {
    private f_2() {
    }

    @Override
    public final boolean C(V value) {
        return super.C(value);
    }

    @Override
    public final boolean D(Throwable throwable) {
        return super.D(throwable);
    }

    public static <V> f_2<V> E() {
        return new f_2<>();
    }
}
