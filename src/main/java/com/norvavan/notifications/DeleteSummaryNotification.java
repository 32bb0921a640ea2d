/*
 * Broadcast receiver for the delete intent attached to grouped notifications; it wipes the
 * receiver's stored message list and counter and resets the summary state, so grouping starts over
 * with the next alarm.
 */
package com.norvavan.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class DeleteSummaryNotification extends BroadcastReceiver
{
	private static final String TAG = "del_summary";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG,"onReceive");
		SharedPreferences preferences = LocalNotification.getPreferences(context);
		LocalNotificationReceiver.clear(preferences);
	}

}
