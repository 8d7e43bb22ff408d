// Stands in for ML Kit's smart reply internals (ML Kit is not served), as com.google.mlkit.nl.smartreply calls them:
// the job run on the engine session: the conversation in, the engine's result out.
package i9;

import com.google.mlkit.nl.smartreply.api.ReplyContextElement;
import com.google.mlkit.nl.smartreply.api.SmartReplyResultNative;

import java.util.List;
import java.util.concurrent.Callable;

import j9.f_2;

public final class i_2 implements Callable<SmartReplyResultNative> {
    private final f_2 session;
    private final List<ReplyContextElement> conversation;

    public i_2(f_2 session, List<ReplyContextElement> conversation) {
        this.session = session;
        this.conversation = conversation;
    }

    @Override
    public SmartReplyResultNative call() {
        return session.suggest(conversation);
    }
}
