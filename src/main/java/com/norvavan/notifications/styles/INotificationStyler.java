/*
 * Contract for stylers: applyStyle edits the builder before build, and generateViews may then
 * supply expanded RemoteViews, or null for none.
 */
package com.norvavan.notifications.styles;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public interface INotificationStyler
{
	RemoteViews generateViews(Context context, INotificationStyleSettings settings);
	
	void applyStyle(Context context, NotificationCompat.Builder builder, INotificationStyleSettings styleSettings);
}
