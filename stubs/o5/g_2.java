// Stands in for the minified DefaultClock that ML Kit's smart reply calls (o5.g_2), handed on to Play services' real
// DefaultClock (play-services-basement is on the classpath).
package o5;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

public final class g_2 {
    private static final g_2 INSTANCE = new g_2(DefaultClock.getInstance());
    private final Clock clock;

    private g_2(Clock clock) {
        this.clock = clock;
    }

    public static g_2 d() {
        return INSTANCE;
    }

    // currentTimeMillis()
    public long a() {
        return clock.currentTimeMillis();
    }
}
