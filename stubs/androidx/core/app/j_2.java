// Stand-in for a compat library's notification manager, as the app was shipped: it asks the
// platform's NotificationManager whether this app may post notifications.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class j_2 {
    private final NotificationManager mManager;

    private j_2(Context context) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static j_2 a(Context context) {
        return new j_2(context);
    }

    /** Whether notifications are enabled for the app. */
    public boolean a() {
        return mManager.areNotificationsEnabled();
    }
}
