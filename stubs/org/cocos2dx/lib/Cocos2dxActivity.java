// Stand-in for Cocos2d-x's org.cocos2dx.lib.Cocos2dxActivity (the engine's host activity).
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    /** There is no GL thread here: the task runs on the main looper. */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
