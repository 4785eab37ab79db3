// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the callback a
// proxy answers an asynchronous request through.
package com.tencent.qqmini.sdk.launcher.core.proxy;

import org.json.JSONObject;

public interface AsyncResult {
    void onReceiveResult(boolean isSuccess, JSONObject result);
}
