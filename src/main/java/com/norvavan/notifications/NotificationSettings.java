/*
 * Holds what is needed to schedule and show one local notification. It round-trips through Java
 * serialization and Base64 so it can travel in an Intent string extra. The constructor records the
 * creation time; deserialization does not run this class's constructor, so a decoded copy keeps
 * the original time. The style settings are serialized with it, while the two PendingIntents are
 * transient and come back null.
 */
package com.norvavan.notifications;

import android.app.PendingIntent;
import android.util.Base64;
import android.util.Log;

import com.norvavan.notifications.styles.INotificationStyleSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotificationSettings implements Serializable
{
	private static final String TAG = "NotificationSettings";

	public int nSecondsToFire = 0;
	public boolean bRepeatDaily = false;
	/**
	 * Serves as the notification id and as the request code for the alarm, click and delete
	 * PendingIntents.
	 */
	public int nNotifiacationId = 0;
	public String strContentTitle = null;
	public String strContentText = null;
	public boolean bGroupSummary = false;
	
	public INotificationStyleSettings mStyleSettings = null; 
	
	// actual date of creating the notification
	public int nCreateYear;
	public int nCreateMonth;
	public int nCreateDayOfMonth;
	public int nCreateHourOfDay;
	public int nCreateMinute;
	
	transient PendingIntent mClickNotifyIntent = null;
	transient PendingIntent mDeleteIntent = null;
	
	public NotificationSettings()
	{
		initDate();
	}
	
	/**
	 * Returns null on any failure, including invalid Base64 or a decoded object of another class.
	 */
	public static NotificationSettings decodeFromString(String input)
	{
		try 
		{
			byte[] data = Base64.decode(input, Base64.DEFAULT);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			Object o = ois.readObject();
			ois.close();
			return (NotificationSettings)o;
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "cant decode the string");
			return null;
		}
	}
	
	private void initDate()
	{
		Calendar today = GregorianCalendar.getInstance();
		
		nCreateDayOfMonth = today.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so January is stored as 0.
		nCreateMonth = today.get(Calendar.MONTH);
		nCreateYear = today.get(Calendar.YEAR);
		
		nCreateHourOfDay = today.get(Calendar.HOUR_OF_DAY);
		nCreateMinute = today.get(Calendar.MINUTE);
	}
	
	/**
	 * Returns null if serialization fails, for example when the style settings hold an object that
	 * is not serializable.
	 */
	public String encodeToString()
	{
		try 
	    {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        ObjectOutputStream oos = new ObjectOutputStream(bos);
	        oos.writeObject(this);
	        oos.close();
	        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	    } 
		catch (Exception e) 
	    {
			Log.e(TAG, "cant encode the string");
	        return null;
	    }
	}
}
