package com.norvavan.utils;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Facts about the installed app, from the platform's application info flags.
 */
public class ApplicationInfo {

    /**
     * Whether the app is installed on external storage; false for no context.
     */
    public static boolean getAppInExtStorage(Context context) {
        if (context == null)
            return false;
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    /**
     * Whether the running app is debuggable, read from the engine's current context; false without
     * one.
     */
    public static boolean getAppIsDebugging() {
        Context context = Cocos2dxActivity.getContext();
        if (context == null)
            return false;
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
