package app.mini.core.sdk.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqmini.sdk.launcher.ui.MiniFragmentLauncher;

/** Opens one of the SDK's pages (the browser page takes the "url" extra) from a mini game. */
public final class FragmentLauncher {
    private FragmentLauncher() {
    }

    public static void start(Context context, Intent intent, MiniFragmentLauncher.FragmentType type) {
        MiniFragmentLauncher.start(context, intent, type);
    }
}
