// Stands in for ML Kit's smart reply internals (ML Kit is not served), as com.google.mlkit.nl.smartreply calls them:
// the smart reply client (SmartReplyGenerator).
package i9;

import androidx.lifecycle.LifecycleObserver;

import java.util.List;

import s6.l_2;

public interface b_2 extends LifecycleObserver {

    void close();

    // suggestReplies(conversation)
    l_2<com.google.mlkit.nl.smartreply.b_2> k1(List<d_2> messages);
}
