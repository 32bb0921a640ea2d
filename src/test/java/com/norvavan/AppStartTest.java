/*
 * Launches the app as the manifest describes and checks that start-up connects the pieces: the
 * manifest's application class, the launcher activity as the engine's context, the engine's GL
 * view, and the modules AppActivity starts on create. Destroying the activity then checks the
 * create/destroy pairing in AppActivity.
 */
package com.norvavan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.norvavan.notifications.LocalNotification;
import com.norvavan.utils.DeviceInfo;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start, and its stop. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startBringsUpApplicationActivityAndModules() throws Exception {
        ActivityController<Activity> controller = AppStart.launch();
        Activity activity = controller.get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof RBApplication);
        assertTrue(activity instanceof AppActivity);
        // The engine's static context must be this activity, because helpers such as
        // getAppIsDebugging read their context from there.
        assertSame(activity, Cocos2dxActivity.getContext());
        assertNotNull(Cocos2dxGLSurfaceView.getInstance());
        // LocalNotification made the channel; DeviceInfo read the screen
        assertNotNull(LocalNotification.getInstance(false));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id comes from the app's string resources, so the check holds for whatever id
        // the build defines.
        assertNotNull(nm.getNotificationChannel(activity.getString(com.antsgames.android.blast.R.string.default_notification_channel_id)));
        assertTrue(DeviceInfo.getScreenDensity() > 0);
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName()
                + " and " + activity.getClass().getName() + ", screen density " + DeviceInfo.getScreenDensity());

        controller.pause().stop().destroy();
        // AppActivity.onDestroy shuts the notification module down, and after that
        // getInstance(false) yields null.
        assertNull(LocalNotification.getInstance(false));
    }
}
