package com.google.common.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadFactory;

public class BundledFuturesTest {

    @Test
    public void aSettableFutureIsSetOnceAndGotUninterruptibly() throws Exception {
        f_2<String> future = f_2.E();
        assertTrue(future.C("done"));
        assertFalse(future.C("again"));
        Thread.currentThread().interrupt();
        assertEquals("done", h_2.a(future));
        assertTrue("the interrupt is kept", Thread.interrupted());

        f_2<String> failed = f_2.E();
        IllegalStateException cause = new IllegalStateException("no");
        failed.D(cause);
        try {
            h_2.a(failed);
            fail();
        } catch (ExecutionException expected) {
            assertSame(cause, expected.getCause());
        }
    }

    @Test
    public void theThreadFactoryNamesThreadsInTurnAndChecksThePriority() {
        ThreadFactory factory = new g_2().e("worker-%d").f(Thread.MAX_PRIORITY).b();
        Thread first = factory.newThread(() -> { });
        Thread second = factory.newThread(() -> { });
        assertEquals("worker-0", first.getName());
        assertEquals("worker-1", second.getName());
        assertEquals(Thread.MAX_PRIORITY, second.getPriority());
        try {
            new g_2().f(11);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Thread priority (11) must be <= 10", expected.getMessage());
        }
    }
}
