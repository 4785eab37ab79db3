// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the channel
// proxy that serves ad popups. There is no ad server here, so every request is answered "no ad".
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.content.Context;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelProxy {
    /** retCode of the answer when no ad is to be had. */
    public static final int RET_NO_AD = -1;

    /**
     * Requests count ads for posId. Returns whether the request was taken; a taken request is
     * answered later on the main thread through result.
     */
    public boolean tianshuRequestAdv(Context context, String posId, int adType, int flag, int count,
                                     AsyncResult result) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("retCode", RET_NO_AD);
            answer.put("errMsg", "no ad");
            answer.put("posId", posId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ThreadManager.getUIHandler().post(() -> result.onReceiveResult(false, answer));
        return true;
    }
}
