/*
 * Handles an alarm broadcast by decoding its NotificationSettings and posting the notification,
 * grouping texts that are still active. Before each post it reloads the active text list from
 * preferences, puts the new text first and saves it back, so the list survives process restarts.
 * On Android N and later, plain notifications get a separate group summary under the summary id
 * once two or more texts are active; on older versions the notification itself takes that id and
 * becomes the summary.
 */
package com.norvavan.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norvavan.notifications.styles.SummarySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalNotificationReceiver extends BroadcastReceiver {

    public static AtomicInteger notificationCounter = new AtomicInteger(0);
    /**
     * Newest text first; rebuilt from preferences on each broadcast.
     */
    public static ArrayList<String> mActiveNotifications = new ArrayList<>();
    static boolean s_bSummaryCreated = false;
    public static int nSummaryNotificationId = 999;
    public static final String NOTIFY_OPTIONS = "NOTIFY_OPTIONS";
    private static final String SETTING_COUNTER_KEY = "notify_count";
    private static final String SETTING_MSGS_KEY = "notify_msgs";
    public static final String NOTIFICATION_DELETED_ACTION = "summary_notification_deleted";





    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver","AlarmReceiver invoked!");
        Bundle b = intent.getExtras();

        NotificationSettings noteSets = null;
        // A missing extras Bundle makes getString throw NullPointerException, which ends the
        // broadcast without a notification.
        try {
            noteSets = NotificationSettings.decodeFromString(b.getString(NOTIFY_OPTIONS,""));
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        if (noteSets == null)
            return;
        // skip a daily repeating alarm that fires in the same minute it was created
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if(hour==noteSets.nCreateHourOfDay && minute==noteSets.nCreateMinute && noteSets.bRepeatDaily){
            Log.d("LocalNotification", "AlarmReceiver, ignoring alarm since it is due");
            return;
        }
        // restoreSettings replaces the static list with the stored one, so the new text must be
        // added after it and stored before returning, or it is lost.
        restoreSettings(context);
        mActiveNotifications.add(0, noteSets.strContentText);
        storeSettings(context);

        // Only notifications without their own style are grouped; styled ones are posted unchanged
        // and get no delete intent.
        if(noteSets.mStyleSettings == null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (mActiveNotifications.size() > 1) {
                    s_bSummaryCreated = true;
                    // Example: with ["b","a"] active, a second notification with id 999 is posted
                    // as a group summary listing b then a, while the alarm's own notification
                    // keeps its id.
                    NotificationSettings options = new NotificationSettings();
                    options.bGroupSummary = true;
                    options.nNotifiacationId = nSummaryNotificationId;
                    options.mStyleSettings = buildSummaryNotifySettings(noteSets.strContentTitle);
                    NotificationHelper.getInstance(context).addNotification(context, options);
                }
            } else {
                // Below N every plain notification reuses the summary id, so each one replaces the
                // previous and, from the second text on, lists all active texts.
                noteSets.nNotifiacationId = nSummaryNotificationId;
                if (mActiveNotifications.size() > 1) {
                    noteSets.mStyleSettings = buildSummaryNotifySettings(noteSets.strContentTitle);
                }
            }
            // Deleting the notification broadcasts to DeleteSummaryNotification, which clears the
            // stored list.
            noteSets.mDeleteIntent = getDeleteIntent(context,noteSets);
        }

        NotificationHelper.getInstance(context).addNotification(context, noteSets);
    }

    /**
     * apply saves asynchronously, while the static fields reset at once.
     */
    public static void clear(SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SETTING_COUNTER_KEY, 0);
        editor.putString(SETTING_MSGS_KEY,"");
        editor.apply();

        notificationCounter.set(0);
        mActiveNotifications.clear();
        nSummaryNotificationId = 999;
        s_bSummaryCreated = false;
    }

    private PendingIntent getDeleteIntent(Context context, NotificationSettings options)
    {
        if(context==null)
            return null;

        Intent intent= new Intent(context, DeleteSummaryNotification.class);
        intent.setAction(NOTIFICATION_DELETED_ACTION);
        // The notification id is the request code, so each id keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT updates an existing one.
        return PendingIntent.getBroadcast(context, options.nNotifiacationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * onReceive passes the notification title here, and it becomes the summary text.
     */
    private SummarySettings buildSummaryNotifySettings(String contentText) {
        SummarySettings style = new SummarySettings();
        for(String string: mActiveNotifications) {
            style.mLines.add(string);
            style.mStrSummaryText = contentText;
        }
        return style;
    }



    private void storeSettings(Context context) {
        if(context == null)
            return;
        SharedPreferences settings = context.getSharedPreferences(LocalNotification.MODULE_NAME, Context.MODE_PRIVATE);
        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            editor.putInt(SETTING_COUNTER_KEY,notificationCounter.get());
            // Joins with ';', e.g. ["b","a"] becomes "b;a"; a text that contains ';' comes back as
            // several entries on restore.
            String str = "";
            for(int i = 0;i<mActiveNotifications.size();i++){
                str = str + mActiveNotifications.get(i);
                if(i != mActiveNotifications.size()-1)
                    str = str + ";";
            }
            editor.putString(SETTING_MSGS_KEY,str);
            editor.apply();
        }
    }

    private void restoreSettings(Context context) {
        if(context == null)
            return;
        SharedPreferences settings = context.getSharedPreferences(LocalNotification.MODULE_NAME, Context.MODE_PRIVATE);
        if(settings != null) {
            notificationCounter.set(settings.getInt(SETTING_COUNTER_KEY, 0));
            mActiveNotifications.clear();
            String str = settings.getString(SETTING_MSGS_KEY,"");
            // An empty stored string restores an empty list rather than one empty entry.
            if (!str.isEmpty())
                mActiveNotifications.addAll(Arrays.asList(str.split(";")));
        }
    }
}
