/*
 * Data for inbox-style summaries: one line per entry, plus an optional title and summary text. Its
 * type selects SummaryStyler.
 */
package com.norvavan.notifications.styles;

import java.util.ArrayList;
import java.util.List;

public class SummarySettings extends INotificationStyleSettings
{
	public List<String> mLines = null;
	
	public String mStrBigContentTitle =  null;
	public String mStrSummaryText =  null;
	
	public SummarySettings()
	{
		// An ArrayList keeps the lines serializable and lets addLine work right after
		// construction.
		mLines = new ArrayList<String>();
	}
	
	public void addLine(String line)
	{
		mLines.add(line);
	}

	@Override
	public ENotificationType getNotificationType()
	{
		return ENotificationType.SUMMARY;
	}
}
