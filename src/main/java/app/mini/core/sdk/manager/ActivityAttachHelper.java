package app.mini.core.sdk.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The game screen the running mini game is attached to, with the data it was attached with (the
 * game's MiniAppInfo). attached is set while a game screen is attached.
 */
public final class ActivityAttachHelper {
    public static final AtomicBoolean attached = new AtomicBoolean(false);

    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static Object attachData;

    private ActivityAttachHelper() {
    }

    public static synchronized void attach(Activity gameActivity, Object data) {
        activity = new WeakReference<>(gameActivity);
        attachData = data;
    }

    /** The game screen is gone: nothing is attached any more. */
    public static synchronized void detach(Activity gameActivity) {
        if (activity.get() == gameActivity) {
            activity = new WeakReference<>(null);
            attachData = null;
            attached.set(false);
        }
    }

    public static synchronized Activity getAttachedActivity() {
        return activity.get();
    }

    public static synchronized Object getAttachData() {
        return attachData;
    }
}
