/*
 * Blocks until a future completes, even across interruptions: each InterruptedException is
 * swallowed and get() is retried, and the thread's interrupt flag is set again once a result or an
 * ExecutionException ends the wait.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class h_2 {
    public static <V> V a(Future<V> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException unused) {
                    interrupted = true;
                }
            }
        } finally {
            // Restore the interrupt flag only once waiting is over
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
