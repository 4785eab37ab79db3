/*
 * Kotlin one-argument callback that turns a Boolean answer into the next step for GameUIProxy:
 * true posts an ActivityAttachTask to the UI handler to re-attach the game, false asks the proxy
 * to exit. It returns null in both cases.
 */
package app.minigame.ui;

import com.tencent.qqmini.minigame.ui.GameUIProxy;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;

public class ExitCallback implements kotlin.jvm.functions.Function1 {
    public ExitCallback(GameUIProxy.ResultListener resultListener) {
        this.listener = resultListener;
    }

    public final GameUIProxy.ResultListener listener;

    @Override
    public Object invoke(Object obj) {
        // The argument must be a non-null Boolean; anything else fails the cast or the unboxing.
        boolean boolValue = ((Boolean) obj).booleanValue();

        if (boolValue) {
            GameUIProxy.ResultListener listener = this.listener;
            GameUIProxy proxy = listener.proxy;
            int i = GameUIProxy.sFlag;

            ThreadManager.getUIHandler().post(new ActivityAttachTask(proxy));
        } else {
            this.listener.proxy.notifyExit(true, false, false);
        }
        return null;
    }
}
