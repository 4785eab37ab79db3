// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): opens the SDK's
// pages. The browser page opens the "url" extra in the device's browser.
package com.tencent.qqmini.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MiniFragmentLauncher {
    public enum FragmentType {
        FRAGMENT_BROWSER
    }

    private MiniFragmentLauncher() {
    }

    public static void start(Context context, Intent intent, FragmentType type) {
        if (type == FragmentType.FRAGMENT_BROWSER) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url")));
            if (!(context instanceof Activity)) {
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(view);
        }
    }
}
