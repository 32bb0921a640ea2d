package org.cocos2dx.cpp;

import android.os.Bundle;

import com.norvavan.notifications.LocalNotification;
import com.norvavan.utils.DeviceInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: the engine's activity, with the project's modules set going on create and
 * stopped on destroy.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LocalNotification().initialize(this);
        DeviceInfo.getInstance().initialize(this);
    }

    @Override
    protected void onDestroy() {
        DeviceInfo.getInstance().finalize(this);
        LocalNotification.getInstance(false).shutdown();
        super.onDestroy();
    }
}
