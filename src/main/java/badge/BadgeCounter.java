package badge;

import android.app.NotificationManager;
import android.content.Context;

/** The unread-message badge on the launcher icon, which launchers draw from the app's posted notifications. */
public class BadgeCounter {

    /** Clears the badge by removing the app's notifications. */
    public static void reset(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
