package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of open banking screens: each screen adds itself right after setContentView, and the
 * idle-session logout (core.DialogHelper) closes every screen still on it.
 */
public class AppInitializer {

    private static final List<WeakReference<Activity>> screens = new ArrayList<>();

    public static synchronized void initialize(Activity activity) {
        prune();
        screens.add(new WeakReference<>(activity));
    }

    public static void init(Activity activity) { initialize(activity); }
    public static void setup(Activity activity) { initialize(activity); }
    public static void addToStack(Activity activity) { initialize(activity); }

    /** Finishes the screens on the stack that are still open, newest first, and empties it. */
    public static synchronized void finishAll() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        screens.clear();
    }

    private static void prune() {
        Iterator<WeakReference<Activity>> it = screens.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null || activity.isFinishing()) {
                it.remove();
            }
        }
    }
}
