/*
 * Styler for plain notifications: it leaves the builder untouched and returns no custom view, so
 * addRemoteView sets nothing.
 */
package com.norvavan.notifications.styles;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class DefaultStyler implements INotificationStyler
{
	public DefaultStyler()
	{
		
	}
	
	@Override
	public RemoteViews generateViews(Context context, INotificationStyleSettings settings)
	{
		// no custom views
		return null;
	}

	@Override
	public void applyStyle(Context context, NotificationCompat.Builder builder, INotificationStyleSettings styleSettings)
	{
		// nothing to do
	}

}
