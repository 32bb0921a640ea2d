// Stand-in for a compat library's notification classes, as the app was shipped: c_2 is the
// notification builder and d_2 the inbox style. Both hand the work on to the platform's own
// Notification.Builder and Notification.InboxStyle.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class g_2 {

    public static class c_2 {
        private final Notification.Builder mBuilder;

        public c_2(Context context, String channelId) {
            mBuilder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
        }

        /** Small icon. */
        public c_2 d(int icon) { mBuilder.setSmallIcon(icon); return this; }

        /** Large icon. */
        public c_2 a(Bitmap icon) { mBuilder.setLargeIcon(icon); return this; }

        /** Title. */
        public c_2 b(CharSequence title) { mBuilder.setContentTitle(title); return this; }

        /** Text. */
        public c_2 a(CharSequence text) { mBuilder.setContentText(text); return this; }

        /** Content intent. */
        public c_2 a(PendingIntent intent) { mBuilder.setContentIntent(intent); return this; }

        /** Delete intent. */
        public c_2 b(PendingIntent intent) { mBuilder.setDeleteIntent(intent); return this; }

        /** Vibration pattern. */
        public c_2 a(long[] pattern) { mBuilder.setVibrate(pattern); return this; }

        /** Defaults (Notification.DEFAULT_* flags). */
        public c_2 a(int defaults) { mBuilder.setDefaults(defaults); return this; }

        /** Group key. */
        public c_2 b(String group) { mBuilder.setGroup(group); return this; }

        /** Group summary. */
        public c_2 b(boolean summary) { mBuilder.setGroupSummary(summary); return this; }

        /** Number. */
        public c_2 b(int number) { mBuilder.setNumber(number); return this; }

        /** Auto-cancel. */
        public c_2 a(boolean autoCancel) { mBuilder.setAutoCancel(autoCancel); return this; }

        /** Only alert once. */
        public c_2 d(boolean onlyAlertOnce) { mBuilder.setOnlyAlertOnce(onlyAlertOnce); return this; }

        /** Style. */
        public c_2 a(d_2 style) { mBuilder.setStyle(style.mStyle); return this; }

        /** Builds the notification. */
        public Notification a() { return mBuilder.build(); }
    }

    public static class d_2 {
        final Notification.InboxStyle mStyle = new Notification.InboxStyle();

        /** Adds a line. */
        public d_2 a(CharSequence line) { mStyle.addLine(line); return this; }

        /** Big content title. */
        public d_2 b(CharSequence title) { mStyle.setBigContentTitle(title); return this; }

        /** Summary text. */
        public d_2 c(CharSequence text) { mStyle.setSummaryText(text); return this; }
    }
}
