// Stand-in for the Cocos2d-x engine's activity (the engine is a host that isn't rebuilt): it loads
// the engine's native library, keeps itself for getContext() and shows the game view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("cocos2dcpp");
        sContext = this;
        setContentView(new Cocos2dxGLSurfaceView(this));
    }

    public static Context getContext() {
        return sContext;
    }
}
