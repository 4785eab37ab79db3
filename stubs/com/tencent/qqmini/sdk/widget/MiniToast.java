// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the SDK's toast,
// shown as an android Toast when show() is called.
package com.tencent.qqmini.sdk.widget;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;

public class MiniToast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    private final Context context;
    private final CharSequence text;
    private final int duration;

    private MiniToast(Context context, CharSequence text, int duration) {
        this.context = context.getApplicationContext();
        this.text = text;
        this.duration = duration;
    }

    /** iconType picks the SDK's icon; this toast is text only. duration: LENGTH_SHORT or LENGTH_LONG. */
    public static MiniToast makeText(Context context, int iconType, CharSequence text, int duration) {
        return new MiniToast(context, text, duration);
    }

    /** Shows the toast on the main thread, from any thread. */
    public void show() {
        Runnable task = () -> Toast.makeText(context, text,
                duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadManager.getUIHandler().post(task);
        }
    }
}
