/*
 * Continuation that turns the engine's native result into the task k1 returns. A null result fails
 * with code 13 and nothing is logged. Otherwise the native code is mapped to a logging status,
 * where 0 means NO_ERROR, 1 a sensitive topic, 2 low-quality answers and every other code an
 * internal error. The outcome is then logged with its suggestion count and session freshness, and
 * the task succeeds with the b_2 result even for non-zero codes.
 */
package com.google.mlkit.nl.smartreply;

import android.os.SystemClock;

import com.google.android.gms.internal.mlkit_smart_reply.gb_2;
import com.google.android.gms.internal.mlkit_smart_reply.ib_2;
import com.google.android.gms.internal.mlkit_smart_reply.p9_2;
import com.google.mlkit.nl.smartreply.api.SmartReplyResultNative;

import s6.k;
import s6.l_2;
import s6.o_2;

final class d_2 implements k {
    private final gb_2 a;
    private final ib_2 b;
    private final long c;
    private final boolean d;

    d_2(gb_2 eventLogger, ib_2 latencyLogger, long startTime, boolean isFreshSession) {
        this.a = eventLogger;
        this.b = latencyLogger;
        // An elapsedRealtime reading, so the logged duration uses the same clock.
        this.c = startTime;
        this.d = isFreshSession;
    }

    @Override // s6.k
    public final l_2 a(Object o) {
        l_2 task;
        SmartReplyResultNative nativeResult = (SmartReplyResultNative) o;
        if (nativeResult == null) {
            task = o_2.e(new v8.a_2("Failed to generate smart reply", 13));
        } else {
            b_2 result = new b_2(nativeResult);
            p9_2 status = p9_2.NO_ERROR;
            int code = nativeResult.a();
            // Code 3 and any other unknown code both map to STATUS_INTERNAL_ERROR and differ only
            // in the log message.
            if (code != 0) {
                if (code == 1) {
                    status = p9_2.STATUS_SENSITIVE_TOPIC;
                    SmartReplyGeneratorImpl.g().f("SmartReply", "Not passing Expander filter");
                } else if (code == 2) {
                    status = p9_2.STATUS_QUALITY_THRESHOLDED;
                    SmartReplyGeneratorImpl.g().f("SmartReply", "No good answers");
                } else if (code != 3) {
                    status = p9_2.STATUS_INTERNAL_ERROR;
                    SmartReplyGeneratorImpl.g().h("SmartReply", "Engine unknown error");
                } else {
                    status = p9_2.STATUS_INTERNAL_ERROR;
                    SmartReplyGeneratorImpl.g().h("SmartReply", "Engine error");
                }
            }
            // The count is the size of the result's list, so it is 0 for every non-zero code.
            SmartReplyGeneratorImpl.j(this.a, this.b, SystemClock.elapsedRealtime() - this.c, status, result.b().size(), Boolean.valueOf(this.d));
            task = o_2.f(result);
        }
        return task;
    }
}
