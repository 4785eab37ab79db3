// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): hands the host
// activity's results to the SDK parts that wait for them.
package com.tencent.qqmini.sdk.core.manager;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityResultManager {
    public interface ActivityResultListener {
        /** Returns true when the result was the listener's own. */
        boolean doOnActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final ActivityResultManager INSTANCE = new ActivityResultManager();

    private final List<ActivityResultListener> listeners = new ArrayList<>();

    public static ActivityResultManager g() {
        return INSTANCE;
    }

    public synchronized void addActivityResultListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeActivityResultListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    /** Offers the result to each listener until one takes it; returns whether one did. */
    public boolean notifyActivityResultListener(int requestCode, int resultCode, Intent data) {
        List<ActivityResultListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ActivityResultListener listener : copy) {
            if (listener.doOnActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
