/*
 * Schedules, persists and cancels local notifications, and checks whether the user allows them.
 * The single instance registers itself in a static field when constructed and must get a context
 * through initialize before other calls, since scheduling and cancelling go through
 * NotificationHelper with that context. Each scheduled NotificationSettings is also stored as an
 * encoded string in private preferences, keyed by its id, so loadNotifySettings can rebuild the
 * list for LocalNotificationRestoreOnBoot; cancelling removes the same keys.
 * LocalNotificationReceiver keeps its counter and message list in the same preferences file.
 */
package com.norvavan.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.antsgames.android.blast.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LocalNotification {
    public static final String MODULE_NAME = "LocalNotification";
    private static final String TAG = "LocalNotification";
    /**
     * Set by the constructor and cleared by shutdown; getInstance returns the instance constructed
     * last.
     */
    private static LocalNotification mModule;
    /**
     * Null until initialize; with a null context getPreferences returns null, so the persist and
     * unpersist helpers return false.
     */
    private Context mCtx = null;

    public LocalNotification() {
        mModule = this;
    }

    public void initialize(Context ctx) {
        mCtx = ctx;
        NotificationHelper.getInstance(mCtx).createNotificationChannel();
        // Runs on every initialize: pending alarms are cancelled and, if that succeeds, the stored
        // entries are cleared too.
        cancelAllNotifications();
    }

    public static LocalNotification getInstance(boolean bWaitForInitialization) {
        if((bWaitForInitialization) &&(mModule==null)) {
            // the instance may be created asynchronously, so wait a short while for it
            int numAttempts = 10;
            long timeoutMilliseconds = 20;
            // Polls at most 10 times, 20 ms apart, so it waits about 200 ms before possibly still
            // returning null; an interrupt is swallowed and polling continues.
            while(numAttempts-- !=0)
            {
                if(mModule != null)
                    break;
                try {
                    Thread.sleep(timeoutMilliseconds);
                } catch (InterruptedException e) {}
            }
        }
        return mModule;
    }

    public static SharedPreferences getPreferences(Context ctx) {
        if(ctx==null)
            return null;
        // MODULE_NAME and TAG hold the same string, so this is the file LocalNotificationReceiver
        // also opens for notify_count and notify_msgs.
        return ctx.getSharedPreferences(TAG,Context.MODE_PRIVATE);
    }

    public void shutdown() {
        mModule = null;
    }

    public boolean localNotifyCancelAll() {
        return cancelAllNotifications();
    }

    private boolean cancelAllNotifications() {
        Log.d(TAG, "cancelAllNotifications: cancelling all events for this application");
        SharedPreferences pref = getPreferences(mCtx);
        // Stored entries are cleared only when NotificationHelper reports that the cancel
        // succeeded; otherwise they stay for a later restore.
        if(NotificationHelper.getInstance(mCtx).cancelAll(pref)) {
            return unpersistAlarmAll();
        } else {
            return false;
        }
    }

    public boolean cancelNotification(String strId) {
        Log.d(TAG, "cancelNotification: Canceling event with id: " + strId);

        // strId must be the decimal id used by persistAlarm; for example, id 42 is stored and
        // removed under "42".
        if (NotificationHelper.getInstance(mCtx).cancelAlarm(strId)) {
            return unpersistAlarm(strId);
        } else {
            return false;
        }
    }

    private boolean unpersistAlarm(String strIdentifier) {
        SharedPreferences prefs = getPreferences(mCtx);
        if(prefs == null)
            return false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(strIdentifier);
        return editor.commit();
    }

    private boolean unpersistAlarmAll() {
        SharedPreferences prefs = getPreferences(mCtx);
        if(prefs==null)
            return false;
        SharedPreferences.Editor editor = prefs.edit();
        // Wipes the whole file, including the receiver's counter and message list.
        editor.clear();
        return editor.commit();
    }

    private boolean persistAlarm(NotificationSettings alarmInfo) {
        if(alarmInfo ==null)
            return false;
        SharedPreferences prefs = getPreferences(mCtx);
        if(prefs ==null)
            return false;


        SharedPreferences.Editor editor = prefs.edit();

        String infoString = alarmInfo.encodeToString();
        // Keyed by the decimal id, so a second notification with the same id overwrites the first
        // entry.
        editor.putString(Integer.valueOf(alarmInfo.nNotifiacationId).toString(), infoString);

        // apply writes asynchronously, so true only means the edit was queued.
        editor.apply();
        return true;
    }

    static List<NotificationSettings> loadNotifySettings(Context ctx) {
        if(ctx == null)
            return null;
        SharedPreferences pref = getPreferences(ctx);
        // Every key in the file is visited, not only alarm entries; a non-string value such as the
        // receiver's int counter makes getString throw ClassCastException, which the catch
        // swallows.
        Set<String> alarms = pref.getAll().keySet();
        List<NotificationSettings> ret = new ArrayList<>();
        for (String nid : alarms) {
            try {
                NotificationSettings info = NotificationSettings.decodeFromString(pref.getString(nid, ""));
                if (info != null) {
                    ret.add(info);
                }
            }catch (RuntimeException e) { e.printStackTrace(); }
        }
        return ret;
    }

    public  boolean localStyledNotifyAdd(NotificationSettings alarmInfo) {
        if(alarmInfo == null)
            return false;

        // The persist result is ignored; the return value reflects only whether NotificationHelper
        // scheduled the alarm.
        persistAlarm(alarmInfo);
        return NotificationHelper.getInstance(mCtx).addAlarm(alarmInfo);
    }

    public  boolean addNotify(String strContentText, int nSecondsToFire, int nNotifiacationId) {
        NotificationSettings alarmSets = new NotificationSettings();
        alarmSets.nSecondsToFire = nSecondsToFire;
        alarmSets.strContentText = strContentText;
        alarmSets.nNotifiacationId = nNotifiacationId;
        persistAlarm(alarmSets);
        return NotificationHelper.getInstance(mCtx).addAlarm(alarmSets);
    }

    public  boolean addNotify(String strContentTitle, String strContentText, String strSubText, int nSecondsToFire, boolean bRepeatDaily, int nNotifiacationId) {
        NotificationSettings alarmSets = new NotificationSettings();
        alarmSets.nSecondsToFire = nSecondsToFire;
        alarmSets.nNotifiacationId = nNotifiacationId;
        alarmSets.strContentTitle = strContentTitle;
        alarmSets.strContentText = strContentText;
        alarmSets.bRepeatDaily = bRepeatDaily;
        persistAlarm(alarmSets);
        return NotificationHelper.getInstance(mCtx).addAlarm(alarmSets);
    }

    public boolean isNotificationsEnabled(boolean bShowDialogOnFailure) {
        if(mCtx==null) return false;
        boolean ret = NotificationManagerCompat.from(mCtx).areNotificationsEnabled();
        // The current state is returned at once; the dialog runs later on the UI thread, so the
        // result never reflects the user's choice.
        if((!ret) && (bShowDialogOnFailure)) {
            // With bShowDialogOnFailure set, mCtx must be an Activity or this cast throws
            // ClassCastException.
            Activity act = (Activity) mCtx;
            if(act != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                        builder.setTitle(R.string.notification_dialog_title);
                        builder.setMessage(R.string.notification_dialog_text);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.button_open_settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Opens the app's notification settings, passing the package under
                                // the platform extra and also under the app_package and app_uid
                                // keys.
                                Intent in = new Intent();
                                in.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                in.putExtra("app_package", mCtx.getPackageName());
                                in.putExtra("app_uid", mCtx.getApplicationInfo().uid);
                                in.putExtra(Settings.EXTRA_APP_PACKAGE, mCtx.getPackageName());
                                mCtx.startActivity(in);
                            }
                        });
                        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                GLSurfaceView glView= Cocos2dxGLSurfaceView.getInstance();
                                if(glView!=null) {
                                    // The native callback is queued on the GL thread; without a GL
                                    // view instance it is not made.
                                    glView.queueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            nativeOpenSettingsCanceled();
                                        }
                                    });
                                }
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
        }
        return ret;
    }

    /**
     * Implemented in native code and called only through the GL queue above.
     */
    static native void nativeOpenSettingsCanceled();
}
