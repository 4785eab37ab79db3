package app.minigame.ui;

import android.app.Activity;

import com.tencent.qqmini.minigame.ui.GameUIProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import app.mini.core.sdk.manager.ActivityAttachHelper;

/** The host's side of one running game screen: its proxy, the game and the screen's activity. */
public class GameLauncher {
    public final GameUIProxy gameUI;
    public final MiniAppInfo appInfo;
    public final Activity activity;

    public GameLauncher(GameUIProxy gameUI) {
        this.gameUI = gameUI;
        this.appInfo = gameUI.getMiniAppInfo();
        this.activity = gameUI.mActivity;
    }

    /** Leaves the game (see GameUIProxy.notifyExit); a finished game screen is no longer attached. */
    public void exitGame(boolean finish, boolean moveTaskToBack, boolean byUser) {
        gameUI.notifyExit(finish, moveTaskToBack, byUser);
        if (finish) {
            ActivityAttachHelper.detach(activity);
        }
    }
}
