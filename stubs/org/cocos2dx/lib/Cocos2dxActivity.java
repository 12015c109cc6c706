// Stand-in for the Cocos2d-x engine's activity base class (a host, not rebuilt here): no GL
// surface and no native engine; its GL thread is the main looper, and pause and resume only log.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final Handler glThread = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }

    public static void pauseEngine() {
        Log.d("Cocos2dx", "engine paused");
    }

    public static void resumeEngine() {
        Log.d("Cocos2dx", "engine resumed");
    }
}
