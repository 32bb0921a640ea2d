/*
 * Base class for per-style data; it is Serializable so it travels inside an encoded
 * NotificationSettings.
 */
package com.norvavan.notifications.styles;

import java.io.Serializable;

public abstract class INotificationStyleSettings implements Serializable
{
	public INotificationStyleSettings()
	{
		
	}

	public abstract ENotificationType getNotificationType();
}
