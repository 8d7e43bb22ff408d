// Stands in for ML Kit's smart reply engine (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it: an engine session
// (a model resource that is pinned while a client uses it and released when the last one lets go). The engine
// itself is a native model that is not rebuilt here: this plain stand-in answers the newest message of the
// conversation from a small table of reply rules, the way the engine reports results: status 0 with scored replies,
// 1 for a sensitive topic, 2 when no rule fits (or the local user wrote last, so there is nothing to answer).
package j9;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.nl.smartreply.api.ReplyContextElement;
import com.google.mlkit.nl.smartreply.api.SmartReplyNative;
import com.google.mlkit.nl.smartreply.api.SmartReplyResultNative;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import s6.a_2;
import s6.l_2;

public final class f_2 {
    private static final Pattern SENSITIVE = Pattern.compile(".*\\b(died|passed away|funeral|accident)\\b.*");
    private static final Object[][] RULES = {
            {Pattern.compile(".*\\b(thanks|thank you|thx)\\b.*"), new String[]{"You're welcome", "No problem", "Anytime"}},
            {Pattern.compile("^(hi|hello|hey|good (morning|afternoon|evening))\\b.*"), new String[]{"Hi", "Hello", "Hey there"}},
            {Pattern.compile(".*\\?\\s*$"), new String[]{"Yes", "No", "I'm not sure"}},
            {Pattern.compile(".*\\b(see you|bye|good night)\\b.*"), new String[]{"See you", "Bye", "Take care"}},
    };
    private final String languageCode;
    private int pins;
    private boolean loaded;

    f_2(String languageCode) {
        this.languageCode = languageCode;
    }

    // pin()
    public synchronized void d() {
        pins++;
    }

    // unpin(executor): the last client to let go releases the engine on the executor.
    public void f(Executor executor) {
        synchronized (this) {
            pins--;
            if (pins > 0) {
                return;
            }
        }
        executor.execute(this::release);
    }

    // isLoaded()
    public synchronized boolean b() {
        return loaded;
    }

    // callAfterLoad(executor, job, token): loads the engine if needed, then runs the job, unless cancelled first.
    public <T> l_2<T> a(Executor executor, Callable<T> job, a_2 token) {
        TaskCompletionSource<T> result = new TaskCompletionSource<>();
        executor.execute(() -> {
            if (token.a()) {
                result.trySetException(new IllegalStateException("Smart reply has been cancelled"));
                return;
            }
            try {
                load();
                result.trySetResult(job.call());
            } catch (Exception e) {
                result.trySetException(e);
            }
        });
        return new l_2<>(result.getTask());
    }

    private synchronized void load() {
        loaded = true;
    }

    private synchronized void release() {
        loaded = false;
    }

    // Suggests replies to the newest message of the conversation (oldest first).
    public SmartReplyResultNative suggest(List<ReplyContextElement> conversation) {
        if (!b()) {
            throw new IllegalStateException("The " + languageCode + " engine is not loaded");
        }
        ReplyContextElement newest = conversation.get(conversation.size() - 1);
        if (newest.getUserId() == 0) {
            return new SmartReplyResultNative(2, new SmartReplyNative[0]);
        }
        String text = newest.getText().toLowerCase(Locale.ROOT).trim();
        if (SENSITIVE.matcher(text).matches()) {
            return new SmartReplyResultNative(1, new SmartReplyNative[0]);
        }
        for (Object[] rule : RULES) {
            if (((Pattern) rule[0]).matcher(text).matches()) {
                String[] replies = (String[]) rule[1];
                SmartReplyNative[] suggestions = new SmartReplyNative[replies.length];
                for (int i = 0; i < replies.length; i++) {
                    suggestions[i] = new SmartReplyNative(replies[i], 1f - 0.1f * (i + 1));
                }
                return new SmartReplyResultNative(0, suggestions);
            }
        }
        return new SmartReplyResultNative(2, new SmartReplyNative[0]);
    }
}
