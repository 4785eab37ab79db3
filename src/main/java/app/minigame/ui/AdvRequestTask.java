/*
 * Sends an ad request for a position id and type through the channel proxy, passing the caller's
 * own callback and the current AdvRequestHelper.advCount. Unlike AdRequestTask it does not check
 * context or posId and does not look at whether the channel accepted the request.
 */
package app.minigame.ui;

import android.content.Context;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;

import plugin.mini.core.game.widget.AdvRequestHelper;

public final class AdvRequestTask implements Runnable {
    public final Context context;
    public final String posId;
    public final int advType;
    public final AsyncResult callback;

    public AdvRequestTask(Context context, String posId, int advType, AsyncResult callback) {
        this.context = context;
        this.posId = posId;
        this.advType = advType;
        this.callback = callback;
    }

    public void run() {
        Context context = this.context;
        String posId = this.posId;
        int advType = this.advType;
        AsyncResult callback = this.callback;

        ChannelProxy channelProxy = (ChannelProxy) ProxyManager.get(ChannelProxy.class);
        // assertionsOff is set to true in the static initializer, so this branch never throws and
        // the request is always sent.
        if (!assertionsOff && channelProxy == null) {
            throw new AssertionError();
        } else {
            channelProxy.tianshuRequestAdv(context, posId, advType, 258, AdvRequestHelper.advCount, callback);
        }
    }

    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }
}
