/*
 * Schedules and posts this app's local notifications. addAlarm serializes a NotificationSettings
 * into a broadcast aimed at LocalNotificationReceiver and hands it to AlarmManager.
 * addNotification turns settings into a NotificationCompat notification and picks a styler by the
 * settings' ENotificationType both before and after building. The singleton shares one stylers
 * map, a quiet-hours window and the last Context given to getInstance or initialize; addAlarm,
 * cancelAlarm, cancelAll and createNotificationChannel read that Context, so it must be set first.
 * On API 26 and newer, createNotificationChannel should run before posting, because the builder
 * targets that channel id.
 */
package com.norvavan.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.norvavan.notifications.styles.DefaultStyler;
import com.norvavan.notifications.styles.ENotificationType;
import com.norvavan.notifications.styles.INotificationStyleSettings;
import com.norvavan.notifications.styles.INotificationStyler;
import com.norvavan.notifications.styles.SummaryStyler;
import com.antsgames.android.blast.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class NotificationHelper 
{
	private static final String TAG = "NotificationHelper";
	
	/**
	 * Every posted notification joins this one group, so summary and regular notifications are
	 * bundled together.
	 */
	private static final String NOTIFICATIONS_GROUP_ID = "bb_common_group";
	private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";
	
	private static NotificationHelper mInstance = null;

	/**
	 * Keyed by style type. SUMMARY is registered only on API 16 and newer, so on older versions
	 * summary settings find no styler and stay unstyled.
	 */
	private Map<ENotificationType, INotificationStyler> mStylersMap = null;
	
	private Context mContext = null;
	
	/**
	 * The quiet-hours window is kept as the hour and minute of its start and end. The constructor
	 * sets it to 22:00 to 10:00, and setProhibitionTime replaces it.
	 */
	private int mStartHour;
	private int mStartMinute;
	private int mEndHour;
	private int mEndMinute;
	
	public NotificationHelper()
	{
		mStartHour = 22;
		mStartMinute = 00;
		mEndHour = 10;
		mEndMinute = 00;
		mStylersMap = new HashMap<ENotificationType, INotificationStyler>();
		mStylersMap.put(ENotificationType.DEFAULT, new DefaultStyler());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			mStylersMap.put(ENotificationType.SUMMARY, new SummaryStyler());
		}
	}
	
	/**
	 * Creates the instance on first use. Every call then replaces the stored Context with the one
	 * given, so the alarm and cancel methods use the last caller's Context.
	 */
	public static NotificationHelper getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new NotificationHelper();
		}
		mInstance.initialize(context);
		return mInstance;
	}

	public void initialize(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Returns false only for null settings; otherwise it schedules the alarm and returns true.
	 */
	public boolean addAlarm(NotificationSettings notificationOptions)
	{
		if (notificationOptions == null)
			return false;
			
		// The settings travel as a Base64 string extra so the receiver can rebuild them with
		// decodeFromString. The transient PendingIntents are lost on the way.
		String notifyOptions = notificationOptions.encodeToString();
		
		Intent notifyIntent = new Intent(mContext, LocalNotificationReceiver.class);
		notifyIntent.putExtra("NOTIFY_OPTIONS", notifyOptions);

		// The notification id is the request code. With FLAG_UPDATE_CURRENT, scheduling the same
		// id again reuses that PendingIntent with the new extras, so the new alarm takes the old
		// one's place. cancelAlarm relies on this key.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, notificationOptions.nNotifiacationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = getAlarmManager();
		
		Calendar calendar = GregorianCalendar.getInstance();
		// Calendar is lenient by default, so seconds past 59 roll over. At 12:00:50 with
		// nSecondsToFire 30, the field becomes 80 and the time resolves to 12:01:20.
		calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + notificationOptions.nSecondsToFire);

		long startTime = calendar.getTimeInMillis();
		
		// Daily alarms repeat every 24 hours from the first fire time. One-shot alarms use the
		// exact API where the platform has one.
		if(notificationOptions.bRepeatDaily)
		{
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, pendingIntent);
		}
		else
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // If running Marshmallow or newer version.
			{
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // If running KitKat or newer version.
			{
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
			}
		}
		
		return true;
	}

	/**
	 * Uses the Context passed here, not mContext, for resources and services, and does nothing
	 * when it is null. It may change the given settings object.
	 */
	public void addNotification(Context context, NotificationSettings notificationSettings)
	{
		Log.d(TAG, "addNotification");

		if (context == null)
		{
			return;
		}
		
		// A null or empty title is replaced with the app name, and the new title is written into
		// the caller's settings object.
		if (notificationSettings.strContentTitle == null || notificationSettings.strContentTitle.isEmpty())
		{
			notificationSettings.strContentTitle = context.getResources().getString(R.string.app_name);
		}
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notify);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id));
		notificationBuilder.setSmallIcon(R.drawable.small_icon);
		notificationBuilder.setLargeIcon(icon);
		notificationBuilder.setContentTitle(notificationSettings.strContentTitle);
		notificationBuilder.setContentText(notificationSettings.strContentText);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setOnlyAlertOnce(true);

		// Caller-supplied intents take priority. Both are transient, so settings decoded from an
		// alarm always fall back to the default click and delete intents.
		if (notificationSettings.mClickNotifyIntent != null)
		{
			notificationBuilder.setContentIntent(notificationSettings.mClickNotifyIntent);
		}
		else
		{
			PendingIntent clickIntent = getOnClickIntent(context, notificationSettings);
			if (clickIntent != null)
			{
				notificationBuilder.setContentIntent(clickIntent);
			}
		}

		if (notificationSettings.mDeleteIntent != null)
		{
			notificationBuilder.setDeleteIntent(notificationSettings.mDeleteIntent);
		}
		else
		{
			PendingIntent deleteIntent = getDeleteIntent(context, notificationSettings);
			if (deleteIntent != null)
			{
				notificationBuilder.setDeleteIntent(deleteIntent);
			}
		}

		// Summary notifications, and notifications posted inside the quiet-hours window, get no
		// vibration, sound or lights. The window is checked against the time of posting.
		if (!notificationSettings.bGroupSummary)
		{
			if (!isProhibitionTime())
			{
				// wait, vibrate, pause, vibrate (millis)
				final long[] pattern = {0L, 100L, 200L, 300L};
				
				notificationBuilder.setVibrate(pattern);
				notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
			}
		}
		notificationBuilder.setGroup(NOTIFICATIONS_GROUP_ID);
		notificationBuilder.setGroupSummary(notificationSettings.bGroupSummary);
		
		// The styler must edit the builder before build, while addRemoteView needs the built
		// Notification, so these two steps must stay in this order.
		applyStyle(context, notificationBuilder, notificationSettings.mStyleSettings);
		
		Notification notification = notificationBuilder.build();
		
		addRemoteView(context, notification, notificationSettings.mStyleSettings);

		try
		{
			// The notification id is also the alarm's request code, so posting the same id again
			// replaces the notification already shown.
			notificationManager.notify(notificationSettings.nNotifiacationId, notification);
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when there are no style settings or when no styler is registered for their
	 * type.
	 */
	private void applyStyle(Context context, NotificationCompat.Builder builder, INotificationStyleSettings styleSettings)
	{
		if (styleSettings == null)
		{
			return;
		}

		ENotificationType notificationType = styleSettings.getNotificationType();
		if (mStylersMap.containsKey(notificationType))
		{
			try
			{
				mStylersMap.get(notificationType).applyStyle(context, builder, styleSettings);
			} catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void addRemoteView(Context context, Notification notification, INotificationStyleSettings styleSettings)
	{
		if (styleSettings == null)
		{
			return;
		}
		ENotificationType notificationType = styleSettings.getNotificationType();
		if (mStylersMap.containsKey(notificationType))
		{
			try
			{
				RemoteViews views = mStylersMap.get(notificationType).generateViews(context, styleSettings);
				if (views != null)
				{
					// The expanded RemoteViews are assigned only on API 16 through 23; on other
					// versions a generated view is dropped.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						notification.bigContentView = views;
					}
				}
			} catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the default tap action, which opens AppActivity with FLAG_ACTIVITY_CLEAR_TOP. The
	 * PendingIntent is keyed by the notification id, so each notification gets its own.
	 */
	private PendingIntent getOnClickIntent(Context context, NotificationSettings notificationSettings)
	{
		if (context == null)
		{
			return null;
		}
		Intent resultIntent = new Intent(context, AppActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(context, notificationSettings.nNotifiacationId, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private PendingIntent getDeleteIntent(Context context, NotificationSettings notificationSettings)
	{
		if (context == null)
		{
			return null;
		}
		// The delete broadcast is an implicit Intent carrying only this action, keyed by the
		// notification id.
		Intent deleteIntent = new Intent(NOTIFICATION_DELETED_ACTION);
		return PendingIntent.getBroadcast(context, notificationSettings.nNotifiacationId, deleteIntent, 0);
	}

	/**
	 * Rebuilds an Intent for the same receiver and request code that addAlarm used. Extras are
	 * ignored when PendingIntents are matched, so this finds the scheduled one and cancels both
	 * the alarm and any shown notification with that id.
	 */
	public boolean cancelAlarm(String alarmId)
	{
		Intent notifyIntent = new Intent(mContext, LocalNotificationReceiver.class);

		int id = 0;
		try
		{
			// A non-numeric id leaves id at 0, so the alarm and notification with id 0 are the
			// ones cancelled.
			id = Integer.parseInt(alarmId);
		}
		catch(Exception e)
		{
			Log.d("AlarmHelper", "Unable to process alarm with id: " + alarmId);
		}

		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = getAlarmManager();

		try
		{
			alarmManager.cancel(pendingIntent);

			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Treats every key in the given preferences as an alarm id and cancels each one. It then
	 * removes all shown notifications, passes the preferences to LocalNotificationReceiver.clear,
	 * and returns true whatever happens.
	 */
	public boolean cancelAll(SharedPreferences alarmPreferences)
	{
		Map<String,?> keys = alarmPreferences.getAll();

		for(Map.Entry<String,?> entry : keys.entrySet())
		{
			String alarmId = entry.getKey();

			Log.d("LocalNotification", "Canceling notification with id: " + alarmId);

			cancelAlarm(alarmId);
		}

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		try
		{
			notificationManager.cancelAll();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		LocalNotificationReceiver.clear(alarmPreferences);
		return true;
	}

	private AlarmManager getAlarmManager()
	{
		return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}
	
	public void createNotificationChannel()
	{
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
		{
		    String channelId = mContext.getString(R.string.default_notification_channel_id);
		    String channelName = mContext.getString(R.string.default_notification_channel_title);
		    int importance = NotificationManager.IMPORTANCE_DEFAULT;
		    NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
		    
		    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		    try
		    {
		    	notificationManager.createNotificationChannel(channel);
		    }
		    catch (NullPointerException e)
		    {
		    	e.printStackTrace();
		    }
		    
		}
	}
	
	public void setProhibitionTime(int startHour, int startMinute, int endHour, int endMinute)
	{
		mStartHour = startHour;
		mStartMinute = startMinute;
		mEndHour = endHour;
		mEndMinute = endMinute;
	}
	
	/**
	 * Compares the current time with the window in minutes since midnight, with both ends
	 * inclusive. With 22:00 to 10:00, start is 1320 and end is 600, so the window wraps past
	 * midnight: 23:30 (1410) and 09:00 (540) are inside, 10:00 (600) still counts, and 12:00 (720)
	 * is outside. A negative field, or equal start and end, turns quiet hours off.
	 */
	private boolean isProhibitionTime()
	{
		Calendar t = GregorianCalendar.getInstance();
		int currentHour = t.get(Calendar.HOUR_OF_DAY);
		int currentMinute = t.get(Calendar.MINUTE);
		int startMinute = mStartHour * 60 + mStartMinute;
		int endMinute = mEndHour * 60 + mEndMinute;
		int minutes = currentHour * 60 + currentMinute;
		// if not valid timeframe
		if (mStartHour < 0 || mStartMinute < 0 || mEndMinute < 0 || mEndHour < 0 || (mStartHour == mEndHour && mStartMinute == mEndMinute))
		{
			return false;
		}
		// timeframe wraps past midnight
		if (endMinute < startMinute)
		{
			if (minutes >= startMinute && minutes <= 24 * 60)
			{
				return true;
			}
			if (minutes >= 0 && minutes <= endMinute)
			{
				return true;
			}
		}
		// timeframe within a single day
		else
		{
			if (minutes >= startMinute && minutes <= endMinute)
			{
				return true;
			}
		}
		return false;
	}
}
