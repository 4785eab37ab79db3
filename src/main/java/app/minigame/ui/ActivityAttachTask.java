/*
 * Re-attaches the mini game to its host activity when posted to the UI thread, as ExitCallback
 * does after a true answer. It returns early when the proxy has no live activity or no attach
 * data; otherwise it flags the attachment, hands activity and data to ActivityAttachHelper, then
 * attaches and resumes the game runtime.
 */
package app.minigame.ui;

import android.app.Activity;

import com.tencent.qqmini.minigame.ui.GameUIProxy;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;

import app.mini.core.minigame.GameRuntime;
import app.mini.core.sdk.manager.ActivityAttachHelper;

public class ActivityAttachTask implements Runnable {
    public ActivityAttachTask(GameUIProxy gameUIProxy) {
        this.proxy = gameUIProxy;
    }
    public final GameUIProxy proxy;

    @Override
    public void run() {
        int i = GameUIProxy.sFlag;
        Activity activity = this.proxy.mActivity;
        // A destroyed or finishing activity is skipped, so nothing is attached to a window that is
        // going away.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || GameUIProxy.getAttachData(this.proxy) == null) {
            return;
        }
        ActivityAttachHelper.attached.set(true);
        ActivityAttachHelper.attach(this.proxy.mActivity, GameUIProxy.getAttachData(this.proxy));
        BaseRuntime runtime = this.proxy.getRuntime();
        // Only a GameRuntime gets the attach and resume calls; with any other runtime type the
        // helper attach above has still happened.
        if (runtime instanceof GameRuntime) {
            GameRuntime gameRuntime = (GameRuntime) runtime;
            gameRuntime.onRuntimeAttachActivity(activity, this.proxy.mRootLayout);
            gameRuntime.onRuntimeResume();
        }
    }
}
