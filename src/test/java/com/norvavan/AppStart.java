package com.norvavan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: the application named in the manifest, then the manifest's
 * launcher activity, created, started and resumed.
 */
public final class AppStart {
    private AppStart() { }

    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller =
                (ActivityController<Activity>) Robolectric.buildActivity(launcher, launch);
        return controller.setup();
    }
}
