package com.norvavan.notifications.styles;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.g_2;

/**
 * applyStyle runs before the notification is built; generateViews runs after, for bigContentView.
 */
public interface INotificationStyler
{
	RemoteViews generateViews(Context context, INotificationStyleSettings settings);
	
	void applyStyle(Context context, g_2.c_2 builder, INotificationStyleSettings styleSettings);
}
