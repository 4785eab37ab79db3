package app.mini.core.minigame;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import app.mini.core.minigame.raffle.RaffleController;
import app.minigame.ui.AdRequestTask;
import app.minigame.ui.AdvRequestTask;

/**
 * The host's runtime of a mini game: the game draws into a view it adds to the game screen's root
 * layout once the screen is attached, and it is running between resume and pause. The game reaches
 * the host through it: ad popups and the raffle dialog.
 */
public class GameRuntime extends BaseRuntime {
    private TextView gameView;
    private boolean running;

    @Override
    public void onRuntimeAttachActivity(Activity activity, ViewGroup rootLayout) {
        super.onRuntimeAttachActivity(activity, rootLayout);
        if (gameView == null) {
            gameView = new TextView(activity);
            gameView.setGravity(Gravity.CENTER);
            rootLayout.addView(gameView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void loadMiniApp(MiniAppInfo info) {
        super.loadMiniApp(info);
        if (gameView != null) {
            gameView.setText(info.name != null ? info.name : info.appId);
        }
    }

    @Override
    public void onRuntimeResume() {
        running = true;
    }

    @Override
    public void onRuntimePause() {
        running = false;
    }

    @Override
    public void onRuntimeDestroy() {
        running = false;
        if (gameView != null && mRootLayout != null) {
            mRootLayout.removeView(gameView);
        }
        gameView = null;
        super.onRuntimeDestroy();
    }

    public boolean isRunning() {
        return running;
    }

    /** The game asks for an ad popup; count ads are asked of the channel on the SDK's thread. */
    public void requestAdPopup(String posId, int adType, int retryCount) {
        ThreadManager.getSubThreadHandler().post(new AdRequestTask(mActivity, posId, adType, retryCount));
    }

    /** The game asks for ads and gets the channel's answer itself. */
    public void requestAdv(String posId, int advType, AsyncResult callback) {
        ThreadManager.getSubThreadHandler().post(new AdvRequestTask(mActivity, posId, advType, callback));
    }

    /**
     * The game won its raffle: shows the success dialog over the game; the user's choice ("close"
     * or "again") goes back to the game through callback.
     */
    public RaffleController showRaffleSuccess(String raffleUrl, boolean landscape, RaffleController.ResultCallback callback) {
        RaffleController controller = new RaffleController(this, raffleUrl, callback);
        controller.showSuccessDialog(landscape);
        return controller;
    }
}
