/*
 * The style kinds, used as keys to pick a styler.
 */
package com.norvavan.notifications.styles;

public enum ENotificationType
{
	DEFAULT,
	SUMMARY;
}
