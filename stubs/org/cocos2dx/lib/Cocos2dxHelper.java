// Stand-in for Cocos2d-x's org.cocos2dx.lib.Cocos2dxHelper.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    /** There is no GL thread here: the task runs on the main looper. */
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
