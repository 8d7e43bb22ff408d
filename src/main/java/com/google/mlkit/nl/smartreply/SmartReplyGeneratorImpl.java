/*
 * Turns a chronologically sorted list of chat messages into reply suggestions. k1 converts up to
 * the ten newest messages into engine inputs, has the language identifier f detect the
 * conversation's language, and for English codes runs a per-language session from factory d on
 * executor i. Each outcome is reported to event logger g and latency logger h: through m on
 * failures, through n for unsupported languages, and through the d_2 continuation once the engine
 * answers. Sessions are kept in e so that close() can release them, and j.b() gives a token whose
 * a() reports closure; k1 refuses calls after that.
 */
package com.google.mlkit.nl.smartreply;

import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.RecentlyNonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.internal.mlkit_smart_reply.f8_2;
import com.google.android.gms.internal.mlkit_smart_reply.g8_2;
import com.google.android.gms.internal.mlkit_smart_reply.gb_2;
import com.google.android.gms.internal.mlkit_smart_reply.h8_2;
import com.google.android.gms.internal.mlkit_smart_reply.i8_2;
import com.google.android.gms.internal.mlkit_smart_reply.ib_2;
import com.google.android.gms.internal.mlkit_smart_reply.jb_2;
import com.google.android.gms.internal.mlkit_smart_reply.n_2;
import com.google.android.gms.internal.mlkit_smart_reply.o9_2;
import com.google.android.gms.internal.mlkit_smart_reply.p9_2;
import com.google.android.gms.internal.mlkit_smart_reply.x7_2;

import i9.g_2;
import i9.h_2;

import j5.j_2;
import j5.r_2;

import j9.e_2;
import j9.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import s6.l_2;
import s6.o_2;

import z8.i_2;

public class SmartReplyGeneratorImpl implements i9.b_2 {
    public static final int l = 0;
    private static final j_2 k = new j_2("SmartReply", "");
    private final e_2 d;
    private final g9.c_2 f;
    private final gb_2 g;
    private final ib_2 h;
    private final Executor i;
    private final s6.b_2 j = new s6.b_2();
    /**
     * Being a set, a session returned again for the same language is added only once, which k1
     * uses to run its setup step only on first use.
     */
    private final Set<f_2> e = new HashSet();

    SmartReplyGeneratorImpl(e_2 engineFactory, g9.c_2 languageIdentifier, gb_2 eventLogger, String name, Executor executor) {
        this.d = engineFactory;
        this.f = languageIdentifier;
        this.g = eventLogger;
        this.i = executor;
        this.h = ib_2.a(i_2.c().b());
        i8_2 optionsBuilder = new i8_2();
        optionsBuilder.c(f8_2.TYPE_THICK);
        optionsBuilder.e(new o9_2().g());
        // Logs a creation event for every generator as it is constructed.
        eventLogger.c(jb_2.e(optionsBuilder, 1), h8_2.ON_DEVICE_SMART_REPLY_CREATE);
    }

    static j_2 g() {
        return k;
    }

    /**
     * Package-level entry to the private n, so that d_2 can log the outcome once the engine
     * answers.
     */
    static void j(gb_2 eventLogger, ib_2 latencyLogger, long durationMs, p9_2 status, int suggestionCount, Boolean isFreshSession) {
        n(eventLogger, latencyLogger, durationMs, status, suggestionCount, isFreshSession);
    }

    /**
     * Logs a failure with its error code; the latency entry's start is estimated as the current
     * wall-clock time minus the elapsed duration.
     */
    private final void m(long durationMs, g8_2 error, Boolean isFreshSession) {
        this.g.a(new g_2(durationMs, error, isFreshSession), h8_2.ON_DEVICE_SMART_REPLY_DETECT);
        long currentTimeMillis = System.currentTimeMillis();
        this.h.c(24604, error.zza(), currentTimeMillis - durationMs, currentTimeMillis);
    }

    /**
     * Always records NO_ERROR in the details and 0 in the latency entry, even when status marks an
     * unsupported language or an engine outcome; freshness is recorded only when it is known, i.e.
     * non-null.
     */
    private static void n(gb_2 eventLogger, ib_2 latencyLogger, long durationMs, p9_2 status, int suggestionCount, Boolean isFreshSession) {
        x7_2 details = new x7_2();
        details.c(durationMs);
        details.d(g8_2.NO_ERROR);
        details.a(true);
        details.b(true);
        if (isFreshSession != null) {
            details.e(isFreshSession.booleanValue());
        }
        eventLogger.a(new h_2(details, status, suggestionCount), h8_2.ON_DEVICE_SMART_REPLY_DETECT);
        long currentTimeMillis = System.currentTimeMillis();
        latencyLogger.c(24604, 0, currentTimeMillis - durationMs, currentTimeMillis);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void close() {
        // Returns early if already closed, so sessions are not released and the identifier is not
        // closed a second time.
        if (this.j.b().a()) {
            return;
        }
        for (f_2 session : this.e) {
            // Each session is released on the same executor that runs its inference.
            session.f(this.i);
        }
        this.j.a();
        this.f.close();
    }

    @Override
    public final l_2<b_2> k1(@RecentlyNonNull List<i9.d_2> list) {
        // Checked first, so a closed generator fails at once instead of starting language
        // identification.
        r_2.n(!this.j.b().a(), "SmartReplyClient has been closed.");
        // Taken before validation, so the durations that are logged include input preprocessing.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        r_2.j(list);
        // An empty list throws here, before any work starts.
        r_2.b(list.iterator().hasNext(), "Please provide a non-empty list of text message inputs");
        ArrayList messages = new ArrayList(list);
        // Starting the iterator at the end makes the loop walk from the newest message to the
        // oldest.
        ListIterator listIterator = messages.listIterator(messages.size());
        Map userIds = new HashMap();
        StringBuilder sb = new StringBuilder();
        Long lastTimestamp = null;
        // The id to hand to the next remote sender not seen yet; ids for remote senders start at
        // 1.
        int userId = 1;
        ArrayList inputs = new ArrayList();
        // Walks back from the newest message: the local user is 0, remote users are numbered by first appearance
        while (listIterator.hasPrevious() && inputs.size() < 10) {
            i9.d_2 message = (i9.d_2) listIterator.previous();
            if (lastTimestamp != null) {
                // Walking backwards, each older message must not be later than the one after it;
                // equal timestamps are accepted.
                r_2.b(message.c() <= lastTimestamp, "Please sort text messages in chronological order");
            }
            lastTimestamp = message.c();
            int nextUserId;
            // Worked trace, newest first: remote A gets 1 and the counter becomes 2, a local
            // message gets 0, remote B gets 2, and A again reuses 1; in the first two branches
            // userId briefly holds the used id and is restored through nextUserId.
            if (message.f()) {
                nextUserId = userId;
                userId = 0;
            } else if (userIds.containsKey(message.e())) {
                int knownUserId = r_2.j((Integer) userIds.get(message.e())).intValue();
                nextUserId = userId;
                userId = knownUserId;
            } else {
                nextUserId = userId + 1;
                userIds.put(message.e(), Integer.valueOf(userId));
            }
            com.google.mlkit.nl.smartreply.api.a_2 inputBuilder = new com.google.mlkit.nl.smartreply.api.a_2();
            inputBuilder.a(message.d());
            // Each input carries the message's age, taken as o5.g_2.d().a() minus the message
            // timestamp.
            inputBuilder.b(o5.g_2.d().a() - message.c());
            inputBuilder.c(userId);
            inputs.add(inputBuilder.d());
            // The joined text is built newest first and is used only for language identification.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(message.d());
            userId = nextUserId;
        }
        // Reversing puts the engine inputs back in oldest-first order, while the joined text stays
        // newest first.
        Collections.reverse(inputs);
        Pair pair = new Pair(inputs, sb.toString());
        final List conversation = (List) pair.first;
        final String conversationText = (String) pair.second;
        return this.f.T0(conversationText).j(n_2.a(), languageTask -> {
            // When languageTask.n() holds, returns o_2.d() without logging anything.
            if (languageTask.n()) {
                return o_2.d();
            }
            boolean successful = languageTask.p();
            String supportedLanguage = null;
            if (!successful) {
                k.h("SmartReply", "Failed to identify the language for the conversation");
                m(SystemClock.elapsedRealtime() - elapsedRealtime, g8_2.SMART_REPLY_LANG_ID_DETECTAION_FAILURE, null);
                // Fails the returned task with code 13, wrapping the identifier's exception.
                return o_2.e(new v8.a_2("Failed to generate smart reply", 13, languageTask.k()));
            }
            String languageCode = languageTask.l();
            r_2.j(languageCode);
            String languageName = String.valueOf(languageCode);
            k.f("SmartReply", languageName.length() != 0 ? "Identified language as: ".concat(languageName) : new String("Identified language as: "));
            // Only codes starting with "en" are supported: "en-US" continues, while "fr" ends with
            // a result of status 1 and no suggestions.
            if (languageCode.startsWith("en")) {
                supportedLanguage = "en";
            }
            if (supportedLanguage == null) {
                n(this.g, this.h, SystemClock.elapsedRealtime() - elapsedRealtime, p9_2.STATUS_NOT_SUPPORTED_LANGUAGE, 0, null);
                return o_2.f(new b_2(1));
            }
            // Sessions are looked up by the full detected code, so "en" and "en-US" can map to
            // different sessions.
            f_2 session = (f_2) this.d.b(languageCode);
            // The setup call d() runs only when the session is registered for the first time.
            if (this.e.add(session)) {
                session.d();
            }
            r_2.n(session != null, "SmartReplyClient has been closed.");
            // Freshness is read before the run, so it reflects the session's state when this
            // request started.
            final boolean isFreshSession = !session.b();
            // The run gets the close token; its native result is mapped by d_2, and any failure is
            // logged through m as UNKNOWN_ERROR.
            return session.a(this.i, new i9.i_2(session, conversation), this.j.b())
                    .q(n_2.a(), new d_2(this.g, this.h, elapsedRealtime, isFreshSession))
                    .e(exception -> m(SystemClock.elapsedRealtime() - elapsedRealtime, g8_2.UNKNOWN_ERROR, isFreshSession));
        });
    }
}
