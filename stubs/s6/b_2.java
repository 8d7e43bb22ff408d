// Stands in for ML Kit's minified copy of the Play services Tasks API (s6.*), as com.google.mlkit.nl.smartreply calls it:
// a cancellation token source, handed on to the real CancellationTokenSource.
package s6;

import com.google.android.gms.tasks.CancellationTokenSource;

public final class b_2 {
    private final CancellationTokenSource source = new CancellationTokenSource();

    // cancel()
    public void a() {
        source.cancel();
    }

    // getToken()
    public a_2 b() {
        return new a_2(source.getToken());
    }
}
