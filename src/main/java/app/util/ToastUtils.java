/*
 * Shows toasts from any thread. Every public overload funnels into the private show with a
 * context, text and duration. That method runs the toast at once on the main thread or posts it to
 * a handler bound to the main looper. Every overload except showLong uses the short duration.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import common.util.AppContext;

/**
 * Shows a Toast on the main thread (all the names the files call it by).
 */
public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(String text) {
        show(AppContext.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        Context context = AppContext.getContext();
        // The context is not null-checked before getString, unlike in the private show.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showLong(String text) {
        show(AppContext.getContext(), text, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        // A null context drops the toast silently.
        if (context == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, duration).show();
            }
        };
        // Off the main thread the toast is posted to MAIN, so it is still made on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
