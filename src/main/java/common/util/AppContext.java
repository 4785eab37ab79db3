package common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

/**
 * The one holder of the Application and the current (foreground) activity. The Application
 * (com.ll.llgame.GameApplication) sets both: the application at start, the activity from its
 * activity-lifecycle feed.
 */
public final class AppContext {
    private static Application application;
    private static Activity currentActivity;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Clears the current activity only when it is the given one (it was destroyed). */
    public static void clearCurrentActivity(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    /** The foreground activity when there is one, else the application. */
    public static Context getCurrentContext() {
        return currentActivity != null ? currentActivity : application;
    }

    /** The given context, or the application when there is none. */
    public static Context resolve(Context context) {
        return context != null ? context : application;
    }

    /** The activity a context stands for, unwrapping ContextWrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
