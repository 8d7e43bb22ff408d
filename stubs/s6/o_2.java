// Stands in for ML Kit's minified copy of the Play services Tasks API (s6.*), as com.google.mlkit.nl.smartreply calls it:
// the static Tasks calls, handed on to the real Tasks.
package s6;

import com.google.android.gms.tasks.Tasks;

public final class o_2 {

    private o_2() {
    }

    // forCanceled()
    public static <T> l_2<T> d() {
        return new l_2<>(Tasks.forCanceled());
    }

    // forException(exception)
    public static <T> l_2<T> e(Exception exception) {
        return new l_2<>(Tasks.forException(exception));
    }

    // forResult(result)
    public static <T> l_2<T> f(T result) {
        return new l_2<>(Tasks.forResult(result));
    }
}
