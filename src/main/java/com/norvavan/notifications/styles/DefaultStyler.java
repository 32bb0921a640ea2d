package com.norvavan.notifications.styles;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.g_2;

/**
 * Leaves the builder unchanged and supplies no views, so DEFAULT notifications keep the basic
 * layout.
 */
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
	public void applyStyle(Context context, g_2.c_2 builder, INotificationStyleSettings styleSettings)
	{
		// nothing to do
	}

}
