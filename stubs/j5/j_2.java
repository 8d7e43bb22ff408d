// Stands in for the minified GmsLogger that ML Kit's smart reply calls (j5.j_2), handed on to Play services' real
// GmsLogger (play-services-basement is on the classpath).
package j5;

import com.google.android.gms.common.internal.GmsLogger;

public final class j_2 {
    private final GmsLogger logger;

    public j_2(String tag, String prefix) {
        logger = new GmsLogger(tag, prefix);
    }

    // d(tag, message)
    public void f(String tag, String message) {
        logger.d(tag, message);
    }

    // w(tag, message)
    public void h(String tag, String message) {
        logger.w(tag, message);
    }
}
