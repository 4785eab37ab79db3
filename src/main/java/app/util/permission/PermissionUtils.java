package app.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks (all the names the files call it by).
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
