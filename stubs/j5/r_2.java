// Stands in for the minified Preconditions that ML Kit's smart reply calls (j5.r_2), handed on to Play services'
// real Preconditions (play-services-basement is on the classpath).
package j5;

import com.google.android.gms.common.internal.Preconditions;

public final class r_2 {

    private r_2() {
    }

    // checkArgument(expression, message)
    public static void b(boolean expression, Object message) {
        Preconditions.checkArgument(expression, message);
    }

    // checkNotNull(reference)
    public static <T> T j(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    // checkState(expression, message)
    public static void n(boolean expression, Object message) {
        Preconditions.checkState(expression, message);
    }
}
