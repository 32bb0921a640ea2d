package com.norvavan.notifications.styles;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.g_2;

import com.antsgames.android.blast.R;

public class SummaryStyler implements INotificationStyler
{
	public SummaryStyler()
	{

	}

	@Override
	public RemoteViews generateViews(Context context, INotificationStyleSettings settings)
	{
		// No custom views are supplied, so bigContentView stays unset for summaries.
		return null;
	}

	@Override
	public void applyStyle(Context context, g_2.c_2 builder, INotificationStyleSettings settings)
	{
		// Any other settings type, or a null builder, is ignored without error.
		if (settings instanceof SummarySettings && builder != null)
		{
			SummarySettings summarySettings = (SummarySettings)settings;

			g_2.d_2 bigStyle = new g_2.d_2();
			for (String line : summarySettings.mLines)
			{
				bigStyle.a(line);
			}

			if (summarySettings.mStrBigContentTitle != null)
			{
				bigStyle.b(summarySettings.mStrBigContentTitle);
			}
			else if (context != null)
			{
				// The line count is formatted into the resource string, e.g. 3 for three lines.
				// This fallback is used only when a context is available.
				String messages = String.format(context.getString(R.string.notify_style_message), summarySettings.mLines.size());
				bigStyle.b(messages);
			}

			if (summarySettings.mStrSummaryText != null)
			{
				bigStyle.c(summarySettings.mStrSummaryText);
			}

			builder.b(summarySettings.mLines.size());
			builder.a(bigStyle);
		}
	}

}
