// Stands in for ML Kit's minified copy of the Play services Tasks API (s6.*), as com.google.mlkit.nl.smartreply calls it:
// a failure listener (OnFailureListener).
package s6;

public interface g_2 {
    void a(Exception exception);
}
