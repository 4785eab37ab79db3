/*
 * Holds an ad request's position id, ad type and retry count until the async result arrives. It
 * then forwards them with the outcome to AdvRequestHelper.onAdvResult.
 */
package app.minigame.ui;

import android.content.Context;

import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import plugin.mini.core.game.widget.AdvRequestHelper;

/** Hands the channel's answer to an ad-popup request (AdRequestTask) to AdvRequestHelper. */
public final class AdRequestCallback implements AsyncResult {
    /**
     * Held weakly so a pending request does not keep the context alive; get() may return null by
     * the time the result arrives, and it is passed on as is.
     */
    private final WeakReference<Context> context;
    private final String posId;
    private final int adType;
    private final int retryCount;

    @SuppressWarnings("unchecked")
    public AdRequestCallback(WeakReference context, String posId, int adType, int retryCount) {
        // The raw WeakReference from the constructor is cast unchecked to a Context reference.
        this.context = (WeakReference<Context>) context;
        this.posId = posId;
        this.adType = adType;
        this.retryCount = retryCount;
    }

    @Override
    public void onReceiveResult(boolean isSuccess, JSONObject result) {
        AdvRequestHelper.onAdvResult(context.get(), posId, adType, isSuccess, result, retryCount);
    }
}
