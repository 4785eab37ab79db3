package app.mini.core.minigame.launch;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.log.QMLog;

import app.mini.core.minigame.GameRuntime;

/**
 * Run after a game has launched: its package stays loaded (its next start is hot) and a runtime is
 * made ready for the next game.
 */
public class PreloadTask implements Runnable {
    private final Activity activity;
    private final GameRuntime runtime;
    private final String appId;
    private final int scene;

    public PreloadTask(Activity activity, GameRuntime runtime, String appId, int scene) {
        this.activity = activity;
        this.runtime = runtime;
        this.appId = appId;
        this.scene = scene;
    }

    @Override
    public void run() {
        AppLoaderFactory.getInstance().setLoaded(appId);
        GamePreloader.keep(new GameRuntime());
        QMLog.d(GamePreloader.TAG, "preloaded after " + appId + " (scene " + scene + ", runtime "
                + (runtime != null) + ", " + (activity != null ? activity.getLocalClassName() : "no activity") + ")");
    }
}
