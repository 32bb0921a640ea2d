/*
 * Turns SummarySettings into an inbox style that lists each line, sets the notification count to
 * the number of lines, and supplies no custom view.
 */
package com.norvavan.notifications.styles;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.antsgames.android.blast.R;

public class SummaryStyler implements INotificationStyler
{
	public SummaryStyler()
	{

	}

	@Override
	public RemoteViews generateViews(Context context, INotificationStyleSettings settings)
	{
		return null;
	}

	@Override
	public void applyStyle(Context context, NotificationCompat.Builder builder, INotificationStyleSettings settings)
	{
		// Any other settings type, or a null builder, leaves the notification unstyled.
		if (settings instanceof SummarySettings && builder != null)
		{
			SummarySettings summarySettings = (SummarySettings)settings;

			NotificationCompat.InboxStyle bigStyle = new NotificationCompat.InboxStyle();
			for (String line : summarySettings.mLines)
			{
				bigStyle.addLine(line);
			}

			// Without a set title, the number of lines is formatted into the notify_style_message
			// string, so three lines give that string filled with 3. This step is skipped when
			// context is null.
			if (summarySettings.mStrBigContentTitle != null)
			{
				bigStyle.setBigContentTitle(summarySettings.mStrBigContentTitle);
			}
			else if (context != null)
			{
				String messages = String.format(context.getString(R.string.notify_style_message), summarySettings.mLines.size());
				bigStyle.setBigContentTitle(messages);
			}

			if (summarySettings.mStrSummaryText != null)
			{
				bigStyle.setSummaryText(summarySettings.mStrSummaryText);
			}

			builder.setNumber(summarySettings.mLines.size());
			builder.setStyle(bigStyle);
		}
	}

}
