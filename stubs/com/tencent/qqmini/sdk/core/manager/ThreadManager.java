// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the SDK's
// threads, a handler on the main thread and one on a background thread.
package com.tencent.qqmini.sdk.core.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    private static Handler uiHandler;
    private static Handler subHandler;

    private ThreadManager() {
    }

    public static synchronized Handler getUIHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    /** Tasks posted here run one after another on the SDK's background thread. */
    public static synchronized Handler getSubThreadHandler() {
        if (subHandler == null) {
            HandlerThread thread = new HandlerThread("qqmini-sub");
            thread.start();
            subHandler = new Handler(thread.getLooper());
        }
        return subHandler;
    }
}
