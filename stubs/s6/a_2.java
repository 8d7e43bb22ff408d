// Stands in for ML Kit's minified copy of the Play services Tasks API (s6.*), as com.google.mlkit.nl.smartreply calls it:
// a cancellation token, handed on to the real CancellationToken (play-services-tasks is on the classpath).
package s6;

import com.google.android.gms.tasks.CancellationToken;

public final class a_2 {
    final CancellationToken token;

    a_2(CancellationToken token) {
        this.token = token;
    }

    // isCancellationRequested()
    public boolean a() {
        return token.isCancellationRequested();
    }
}
