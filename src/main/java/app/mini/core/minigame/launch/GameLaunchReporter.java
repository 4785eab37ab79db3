package app.mini.core.minigame.launch;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import app.mini.core.minigame.GameRuntime;
import app.mini.core.sdk.report.ReportHelper;

/** Reports that a game launched: its scene, and result 0 in the host's runtime, 1 in another. */
public final class GameLaunchReporter {
    private GameLaunchReporter() {
    }

    public static void reportLaunch(Activity activity, GameRuntime runtime, String appId, int scene) {
        ReportHelper.reportEvent(new MiniAppInfo(appId, scene), ReportHelper.EVENT_LAUNCH, null,
                String.valueOf(scene), null, runtime != null ? 0 : 1, null, 0L,
                activity != null ? activity.getLocalClassName() : null);
    }
}
