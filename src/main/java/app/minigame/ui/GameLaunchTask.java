/*
 * Runs when the game is ready to show. It hides the loading view, then, if the launcher has app
 * info with launch parameters, posts a PreloadTask to the sub-thread handler, reports the launch
 * and saves the app info. Preload and report get a null runtime when the UI's runtime is not a
 * GameRuntime.
 */
package app.minigame.ui;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;

import app.mini.core.minigame.GameRuntime;
import app.mini.core.minigame.launch.GameLaunchReporter;
import app.mini.core.minigame.launch.GamePreloader;
import app.mini.core.minigame.launch.PreloadTask;
import app.mini.core.sdk.manager.MiniAppInfoManager;

public class GameLaunchTask implements Runnable {
    public final GameLauncher launcher;
    public GameLaunchTask(GameLauncher launcher2) {
        this.launcher = launcher2;
    }
    @Override
    public void run() {
        launcher.gameUI.hideLoadingView();
        // Without app info or launch parameters only the loading view is hidden; nothing is
        // preloaded, reported or saved.
        if (launcher.appInfo != null && launcher.appInfo.launchParam != null) {
            Object gameRuntime = launcher.gameUI.getRuntime();
            GameRuntime gameRuntime2 = null;
            if (gameRuntime instanceof GameRuntime) {
                gameRuntime2 = (GameRuntime) gameRuntime;
            }
            String tag = GamePreloader.TAG;
            // Preloading runs on the sub-thread handler, while the launch report and the save
            // below run on whichever thread runs this task.
            ThreadManager.getSubThreadHandler().post(new PreloadTask(this.launcher.activity, gameRuntime2, this.launcher.appInfo.appId, this.launcher.appInfo.launchParam.scene));
            GameLaunchReporter.reportLaunch(this.launcher.activity, gameRuntime2, this.launcher.appInfo.appId, this.launcher.appInfo.launchParam.scene);
            MiniAppInfoManager.getInstance().saveAppInfo(this.launcher.appInfo);
        }
    }
}
