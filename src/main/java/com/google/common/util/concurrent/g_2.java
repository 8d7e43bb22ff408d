/*
 * Collects optional thread settings and turns them into a ThreadFactory that wraps a backing
 * factory, falling back to the Executors default, and applies each non-null setting to every
 * thread it creates. The settings are read once when b() builds the factory, so later setter calls
 * leave an already built factory unchanged. Each built factory has its own counter, so numbered
 * names restart at 0 for every factory.
 */
package com.google.common.util.concurrent;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class g_2 {
    private Boolean b = null;
    private Integer c = null;
    private ThreadFactory e = null;
    private String a = null;
    private Thread.UncaughtExceptionHandler d = null;

    /**
     * Copies every setting into a final local first, so the returned factory keeps the values seen
     * at build time even if the builder is changed afterwards.
     */
    private static ThreadFactory c(final g_2 threadFactoryBuilder) {
        final String nameFormat = threadFactoryBuilder.a;
        final Boolean daemon = threadFactoryBuilder.b;
        final Integer priority = threadFactoryBuilder.c;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = threadFactoryBuilder.d;
        final ThreadFactory backingThreadFactory = threadFactoryBuilder.e;
        final ThreadFactory threadFactory = backingThreadFactory == null ? Executors.defaultThreadFactory() : backingThreadFactory;
        return new ThreadFactory() {
            // Only needed when threads get numbered names
            private final AtomicLong count = nameFormat != null ? new AtomicLong(0L) : null;

            @Override
            public final Thread newThread(Runnable runnable) {
                Thread newThread = threadFactory.newThread(runnable);
                String threadNameFormat = nameFormat;
                if (threadNameFormat != null) {
                    // getAndIncrement hands out 0, 1, 2 and so on per created thread; with the
                    // format "worker-%d" the threads are named "worker-0", "worker-1" and so on.
                    newThread.setName(g_2.d(threadNameFormat, this.count.getAndIncrement()));
                }
                Boolean threadDaemon = daemon;
                if (threadDaemon != null) {
                    newThread.setDaemon(threadDaemon.booleanValue());
                }
                Integer threadPriority = priority;
                if (threadPriority != null) {
                    newThread.setPriority(threadPriority.intValue());
                }
                Thread.UncaughtExceptionHandler threadHandler = uncaughtExceptionHandler;
                if (threadHandler != null) {
                    newThread.setUncaughtExceptionHandler(threadHandler);
                }
                return newThread;
            }
        };
    }

    /**
     * Locale.ROOT keeps the formatted digits the same whatever the device's default locale is.
     */
    private static String d(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    public final ThreadFactory b() {
        return c(this);
    }

    public final g_2 e(String nameFormat) {
        // Formats once with 0 and discards the result, so a malformed format throws here, when it
        // is set, rather than later when the first thread is created.
        d(nameFormat, 0);
        this.a = nameFormat;
        return this;
    }

    /**
     * The accepted range 1 to 10 matches Thread.MIN_PRIORITY and Thread.MAX_PRIORITY; a value such
     * as 0 or 11 throws IllegalArgumentException and leaves the stored priority unchanged.
     */
    public final g_2 f(int i) {
        com.google.common.base.Preconditions.checkArgument(i >= 1, "Thread priority (%s) must be >= %s", i, 1);
        com.google.common.base.Preconditions.checkArgument(i <= 10, "Thread priority (%s) must be <= %s", i, 10);
        this.c = Integer.valueOf(i);
        return this;
    }
}
