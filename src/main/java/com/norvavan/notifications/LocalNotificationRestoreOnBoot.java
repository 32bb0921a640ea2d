/*
 * Re-registers with NotificationHelper every notification that LocalNotification persisted in
 * preferences, using the list loadNotifySettings decodes; entries that fail to decode are skipped
 * there, and the incoming intent is not inspected.
 */
package com.norvavan.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class LocalNotificationRestoreOnBoot extends BroadcastReceiver {
	private static final String TAG = "NotifyRestoreOnBoot";

	/**
	 * Schedules all persisted notifications again.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		List<NotificationSettings> notifyList = LocalNotification.loadNotifySettings(context);
		if( notifyList != null) {
			// register every persisted notification again
			NotificationHelper ntHelper = NotificationHelper.getInstance(context);
			Log.d(TAG,"size =" +String.valueOf(notifyList.size()));
			for(NotificationSettings settings : notifyList){
				ntHelper.addAlarm(settings);
			}
		}
	}
}
