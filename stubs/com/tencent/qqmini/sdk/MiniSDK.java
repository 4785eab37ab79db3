// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the launch entry.
// The game runs in the host's process, in GameActivity.
package com.tencent.qqmini.sdk;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqmini.minigame.ui.GameActivity;
import com.tencent.qqmini.minigame.ui.GameUIProxy;
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class MiniSDK {
    private MiniSDK() {
    }

    /** Opens the game screen for info; the launch time is taken now. */
    public static void startMiniApp(Activity activity, MiniAppInfo info) {
        AppLoaderFactory.getInstance().init(activity);
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra(GameUIProxy.KEY_APP_INFO, info);
        intent.putExtra(GameUIProxy.KEY_START_TIME, System.currentTimeMillis());
        activity.startActivity(intent);
    }
}
