// Stands in for ML Kit's minified copy of the Play services Tasks API (s6.*), as com.google.mlkit.nl.smartreply calls it:
// a continuation (Continuation), run with the finished task.
package s6;

public interface c_2<T, R> {
    R a(l_2<T> task);
}
