// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): facts about the
// host app.
package com.tencent.qqmini.sdk.utils;

import android.content.Context;

public class QUAUtil {
    private QUAUtil() {
    }

    /** The host app's label, as the launcher shows it. */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
