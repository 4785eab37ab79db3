/*
 * Static passthroughs to android.util.Log under short and long names. e/error, w/warn, i/info and
 * d/debug/log each map to one level. The Throwable overloads log at error level with the stack
 * trace attached.
 */
package app.util.log;

import android.util.Log;

/**
 * The app's log wrapper over android.util.Log (all the names the files call it by).
 */
public final class Logger {
    private Logger() {
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so no null message reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        // The throwable's toString becomes the message line, and the full trace follows it.
        Log.e(tag, String.valueOf(t), t);
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
