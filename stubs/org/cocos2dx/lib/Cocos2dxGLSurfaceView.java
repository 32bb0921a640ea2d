// Stand-in for the Cocos2d-x engine's game view. There is no GL thread here, so queued events run
// at once on the caller's thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance = null;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }
}
