// Stands in for ML Kit's minified copy of the Play services Tasks API (s6.*), as com.google.mlkit.nl.smartreply calls it:
// a success continuation (SuccessContinuation), run with a successful task's result.
package s6;

public interface k<T, R> {
    l_2<R> a(T result);
}
