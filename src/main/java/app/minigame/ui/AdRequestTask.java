/*
 * Requests an ad for a position id and type through the channel proxy, with an AdRequestCallback
 * that holds the context only weakly. When the channel refuses the request, the user sees a toast
 * naming the host application and AdvRequestHelper.onAdvResult is told that it failed.
 */
package app.minigame.ui;

import android.content.Context;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.utils.QUAUtil;
import com.tencent.qqmini.sdk.widget.MiniToast;

import java.lang.ref.WeakReference;

import plugin.mini.core.game.widget.AdvRequestHelper;

public final class AdRequestTask implements Runnable {
    public final Context context;
    public final String posId;
    public final int adType;
    public final int retryCount;

    public AdRequestTask(Context context, String posId, int adType, int retryCount) {
        this.context = context;
        this.posId = posId;
        this.adType = adType;
        this.retryCount = retryCount;
    }

    public void run() {
        Context context = this.context;
        String posId = this.posId;
        int adType = this.adType;
        int retryCount = this.retryCount;

        // A null context or null posId ends the task with no request, no toast and no failure
        // report.
        if (context != null) {
            if (posId != null) {
                // Only the callback gets the weak reference; the request call itself receives the
                // strong context.
                WeakReference reference = new WeakReference(context);
                ChannelProxy channelProxy = (ChannelProxy) ProxyManager.get(ChannelProxy.class);
                if (!AdvRequestHelper.assertionsOff && channelProxy == null) {
                    throw new AssertionError();
                } else {
                    AsyncResult asyncResult = new AdRequestCallback(reference, posId, adType, retryCount);
                    // The attempt number passed on is retryCount + 1, so a task built with
                    // retryCount 0 sends 1; a false return means the channel did not take the
                    // request.
                    if (!channelProxy.tianshuRequestAdv(context, posId, adType, 258, retryCount + 1, asyncResult)) {
                        int type = adType;
                        String name = QUAUtil.getApplicationName(context);
                        String msg = "暂不支持在" + name + "中请求广告弹窗";
                        MiniToast.makeText(context, 0, msg, 1).show();
                        // The failure report carries the original retryCount, not the incremented
                        // one, with success false and no result data.
                        AdvRequestHelper.onAdvResult(context, posId, type, false, null, retryCount);
                    }
                }
            }
        }
    }
}
