/*
 * Drives the local-notification module as the game would after the app has started, and watches
 * the results through Robolectric's alarm and notification shadows. Each test schedules through
 * LocalNotification, fires the stored alarm's PendingIntent, and idles the main looper so the
 * app's receiver runs and posts. The shared preferences hold one entry per notification id plus
 * the summary keys notify_msgs and notify_count. Tests check them after scheduling, cancelling,
 * dismissing and rebooting. Time-of-day rules are tested by moving the JVM's default time zone,
 * which restore puts back together with the default quiet window.
 */
package com.norvavan.notifications;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.antsgames.android.blast.R;
import com.norvavan.AppStart;
import com.norvavan.notifications.styles.SummarySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Local notifications, as the game calls them after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Activity activity;
    private LocalNotification notifications;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager posted;
    /**
     * Captured when the test instance is built, before any test moves the default zone, so restore
     * can put the JVM-wide setting back.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        activity = AppStart.launch().get();
        notifications = LocalNotification.getInstance(true);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void restore() {
        TimeZone.setDefault(savedZone);
        // Puts the quiet window back to 22:00–10:00, the default that
        // defaultQuietHoursWrapMidnight relies on, so a window moved by one test does not leak
        // into the next through the helper.
        NotificationHelper.getInstance(activity).setProhibitionTime(22, 0, 10, 0);
    }

    private SharedPreferences prefs() {
        return LocalNotification.getPreferences(activity);
    }

    /**
     * Alarms are matched to notifications by the PendingIntent's request code, which the tests
     * expect to equal the notification id. The method returns null when no such alarm is left,
     * which the cancel tests assert.
     */
    private ScheduledAlarm alarmFor(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == id)
                return alarm;
        return null;
    }

    /** The alarm goes off: its broadcast reaches the app's receiver as Android sends it. */
    private void fire(int id) throws Exception {
        // Sending the stored PendingIntent replays the alarm's broadcast, and idling the looper
        // runs the receiver before the test looks. A missing alarm makes this throw a
        // NullPointerException.
        alarmFor(id).operation.send();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Notification n, String key) {
        // An absent key gives null here instead of failing on toString.
        CharSequence s = n.extras.getCharSequence(key);
        return s == null ? null : s.toString();
    }

    private static List<String> lines(Notification n) {
        List<String> out = new ArrayList<>();
        // Assumes the text-lines extra is present; a notification without inbox lines makes this
        // throw.
        for (CharSequence line : n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES))
            out.add(line.toString());
        return out;
    }

    /** Moves the local time of day to the start of hour:minute through the default time zone. */
    private static void setLocalTime(int hour, int minute) {
        long day = 24 * 3600 * 1000;
        // Finds the offset that makes the local clock read hour:minute right now. The inner
        // remainder can be negative, so adding a day and taking the remainder again keeps the
        // result in 0..day. Example for 12:00 at 20:00 UTC: (43,200,000 − 72,000,000) % day =
        // −28,800,000, plus a day gives 57,600,000, i.e. +16 h.
        long offset = (((hour * 60 + minute) * 60000L - System.currentTimeMillis()) % day + day) % day;
        // An offset past half a day is turned negative so the zone stays within ±12 h. The +16 h
        // above becomes −8 h, which still gives 12:00 local.
        if (offset > day / 2)
            offset -= day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /**
     * Whether the helper counts the local time as quiet hours. On Android 8 and later the compat
     * builder leaves sound and vibration to the channel, so the posted notification never shows it.
     */
    private boolean quiet() throws Exception {
        // The check is private, so it is reached through reflection on the helper instance the app
        // uses.
        Method rule = NotificationHelper.class.getDeclaredMethod("isProhibitionTime");
        rule.setAccessible(true);
        return (Boolean) rule.invoke(NotificationHelper.getInstance(activity));
    }

    @Test
    public void addNotifyStoresEntryAndSetsExactAlarmThatShowsTitledWithAppName() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(notifications.addNotify("Your lives are full", 60, 5));

        // The entry is stored under the id as a string key and must decode back into
        // NotificationSettings.
        assertNotNull(NotificationSettings.decodeFromString(prefs().getString("5", "")));
        ScheduledAlarm alarm = alarmFor(5);
        // Expected to be an exact alarm allowed to fire while idle, with no repeat interval, since
        // this short form of addNotify does not repeat.
        assertTrue(alarm.allowWhileIdle);
        assertEquals(0, alarm.interval);
        // A delay of 60 seconds lands 60,000 ms after now; the 2,000 ms slack absorbs the time
        // spent scheduling.
        assertEquals(now + 60000, alarm.triggerAtTime, 2000);

        fire(5);
        Notification n = posted.getNotification(5);
        // With no title given, the notification is titled with the app's name.
        assertEquals(activity.getString(R.string.app_name), text(n, Notification.EXTRA_TITLE));
        assertEquals("Your lives are full", text(n, Notification.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.default_notification_channel_id), n.getChannelId());
    }

    @Test
    public void addNotifyWithTitleRepeatsDailyOnlyWhenAsked() throws Exception {
        // In this longer form only the boolean decides between a daily interval and a one-shot
        // alarm. The flag is also kept in the stored entry, which lets the alarm be rescheduled
        // later.
        assertTrue(notifications.addNotify("Lives", "Full again", "sub", 120, true, 7));
        assertEquals(AlarmManager.INTERVAL_DAY, alarmFor(7).interval);
        assertTrue(NotificationSettings.decodeFromString(prefs().getString("7", "")).bRepeatDaily);

        assertTrue(notifications.addNotify("Lives", "Full again", "sub", 120, false, 8));
        assertEquals(0, alarmFor(8).interval);
        fire(8);
        assertEquals("Lives", text(posted.getNotification(8), Notification.EXTRA_TITLE));
    }

    @Test
    public void styledNotificationShowsInboxStyle() throws Exception {
        NotificationSettings settings = new NotificationSettings();
        settings.nNotifiacationId = 9;
        settings.strContentText = "News";
        SummarySettings style = new SummarySettings();
        style.addLine("one");
        style.addLine("two");
        style.addLine("three");
        settings.mStyleSettings = style;
        // The style carries three lines and nothing else; the id and text are set on the settings
        // directly.
        assertTrue(notifications.localStyledNotifyAdd(settings));

        fire(9);
        Notification n = posted.getNotification(9);
        assertEquals(Notification.InboxStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(Arrays.asList("one", "two", "three"), lines(n));
        // The notification number and the big title both come from the line count, here 3. The big
        // title is built through the notify_style_message format string.
        assertEquals(3, n.number);
        assertEquals(String.format(activity.getString(R.string.notify_style_message), 3),
                text(n, Notification.EXTRA_TITLE_BIG));
    }

    @Test
    public void cancelNotificationRemovesOnlyThatOne() throws Exception {
        // A delay of 0 still leaves an alarm that can be fired at once. So before cancelling there
        // is both a posted notification and a pending alarm for id 5.
        notifications.addNotify("five", 0, 5);
        notifications.addNotify("six", 60, 6);
        fire(5);
        assertNotNull(posted.getNotification(5));

        // The id goes in as a string, the same form as the preference key.
        assertTrue(notifications.cancelNotification("5"));
        assertNull(alarmFor(5));
        assertNull(posted.getNotification(5));
        assertFalse(prefs().contains("5"));
        assertNotNull(alarmFor(6));
        // Notification 6 keeps both its alarm and its entry, so cancelling is per id.
        assertTrue(prefs().contains("6"));
    }

    @Test
    public void cancelAllWipesAlarmsNotificationsAndEntries() throws Exception {
        notifications.addNotify("five", 0, 5);
        notifications.addNotify("six", 60, 6);
        fire(5);

        assertTrue(notifications.localNotifyCancelAll());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(posted.getAllNotifications().isEmpty());
        // Every key is gone, so the summary keys are wiped along with the per-id entries.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void disabledNotificationsAskToOpenSettingsOrTellTheGame() {
        // The shadow reports notifications as switched off for the app.
        posted.setNotificationsEnabled(false);
        assertFalse(notifications.isNotificationsEnabled(true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the app's notification settings page. The test expects the
        // package under both extra keys it checks.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("app_package"));
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // A second call shows a new dialog, so the prompt appears each time the check is asked
        // for.
        assertFalse(notifications.isNotificationsEnabled(true));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // runs the game's nativeOpenSettingsCanceled through the game view's queue
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The next-started queue was drained at 438, so null here means the negative button
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void enabledNotificationsShowNoDialog() {
        assertTrue(notifications.isNotificationsEnabled(true));
        // Null because no dialog was ever built in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void secondFiredAlarmAddsSummaryListingTextsNewestFirst() throws Exception {
        notifications.addNotify("first", 0, 1);
        notifications.addNotify("second", 0, 2);
        fire(1);
        // A single posted notification makes no summary yet.
        assertNull(posted.getNotification(LocalNotificationReceiver.nSummaryNotificationId));

        fire(2);
        assertNotNull(posted.getNotification(1));
        assertNotNull(posted.getNotification(2));
        Notification summary = posted.getNotification(999);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        // The summary lists the fired texts newest first. It carries the group-summary flag so it
        // stands for the group.
        assertEquals(Arrays.asList("second", "first"), lines(summary));
    }

    @Test
    public void dismissedSummaryStartsANewGroup() throws Exception {
        notifications.addNotify("first", 0, 1);
        notifications.addNotify("second", 0, 2);
        notifications.addNotify("third", 0, 3);
        fire(1);
        fire(2);
        Notification summary = posted.getNotification(999);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(999);
        // Cancelling through the manager does not reach the app. Sending the summary's delete
        // intent replays what the system sends when the user dismisses it.
        summary.deleteIntent.send();
        shadowOf(getMainLooper()).idle();
        // Dismissal empties the stored text list and zeroes the count, so the next fired alarm
        // starts a fresh group.
        assertEquals("", prefs().getString("notify_msgs", null));
        assertEquals(0, prefs().getInt("notify_count", -1));

        fire(3);
        // The third text is alone in the new group, so no summary is posted, as with the first
        // fire in the previous test.
        assertNull(posted.getNotification(999));
        // the receiver's own delete intent resets the list too
        fire(1);
        // The single notification's own delete intent, not only the summary's, clears the stored
        // list.
        posted.getNotification(1).deleteIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals("", prefs().getString("notify_msgs", null));
    }

    @Test
    public void dailyAlarmFiringInTheMinuteItWasMadeIsSkipped() throws Exception {
        // Noon lies outside the default 22:00–10:00 quiet window. So a skipped notification can
        // only come from the same-minute rule for daily alarms.
        setLocalTime(12, 0);
        // A delay of 0 with repeat on makes the fire fall in the same minute the alarm was made.
        notifications.addNotify("Daily", "daily", "", 0, true, 4);
        fire(4);
        assertNull(posted.getNotification(4));
    }

    @Test
    public void bootSchedulesEveryStoredEntryAgainAndSkipsWhatDoesNotDecode() throws Exception {
        notifications.addNotify("five", 60, 5);
        notifications.addNotify("Daily", "six", "", 60, true, 6);
        // Adds an entry that cannot decode and a count key that is not an entry. Every alarm is
        // then cancelled, so the boot broadcast is the only source of new ones.
        prefs().edit().putString("7", "not an entry").putInt("notify_count", 2).commit();
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            manager.cancel(alarm.operation);

        // The broadcast goes to the receivers the app registers, and idling the looper runs the
        // boot handling.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        // Exactly the two decodable entries come back; key 7 and notify_count add nothing. Each
        // alarm keeps the one-shot or daily kind from its stored entry.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(0, alarmFor(5).interval);
        assertEquals(AlarmManager.INTERVAL_DAY, alarmFor(6).interval);
    }

    @Test
    public void defaultQuietHoursWrapMidnight() throws Exception {
        // Both 23:30 and 09:15 fall in the 22:00–10:00 window, which runs across midnight; noon is
        // outside it.
        setLocalTime(23, 30);
        assertTrue(quiet());
        setLocalTime(9, 15);
        assertTrue(quiet());
        setLocalTime(12, 0);
        assertFalse(quiet());
    }

    @Test
    public void setProhibitionTimeMovesTheQuietWindowOrTurnsItOff() throws Exception {
        NotificationHelper helper = NotificationHelper.getInstance(activity);
        setLocalTime(13, 30);
        // A same-day window of 13:00–14:00 replaces the default, so 23:30 is no longer quiet.
        helper.setProhibitionTime(13, 0, 14, 0);
        assertTrue(quiet());
        setLocalTime(23, 30);
        assertFalse(quiet());

        setLocalTime(9, 0);
        // A negative start hour turns the window off, even though 09:00 is inside the default
        // window. A start equal to the end turns it off too.
        helper.setProhibitionTime(-1, 0, 10, 0);
        assertFalse(quiet());
        setLocalTime(22, 0);
        helper.setProhibitionTime(22, 0, 22, 0);
        assertFalse(quiet());
    }
}
