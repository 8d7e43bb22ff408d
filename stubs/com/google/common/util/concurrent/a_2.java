// Stands in for Guava's minified AbstractFuture (a_2) and its TrustedFuture (j_2) as the bundled f_2 (SettableFuture)
// uses them. The work is handed on to Guava's real AbstractFuture (guava is on the classpath).
package com.google.common.util.concurrent;

public abstract class a_2<V> extends AbstractFuture<V> {

    abstract static class j_2<V> extends a_2<V> {

        // Completes the future with the value; false if it was already done.
        public boolean C(V value) {
            return set(value);
        }

        // Completes the future with the failure; false if it was already done.
        public boolean D(Throwable throwable) {
            return setException(throwable);
        }
    }
}
