package shared.utils.common;

import android.app.Activity;
import android.content.Intent;

/** Starts the app anew from its launcher screen in a fresh task and closes the given screen. */
public final class AppRestarter {
    private AppRestarter() {
    }

    public static void restart(Activity activity, String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        activity.finish();
    }
}
