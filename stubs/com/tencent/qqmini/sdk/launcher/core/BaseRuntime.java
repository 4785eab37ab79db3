// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the runtime a
// mini game runs in. The host's game runtime extends it; this plain one only keeps what it is given.
package com.tencent.qqmini.sdk.launcher.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class BaseRuntime {
    protected MiniAppInfo mMiniAppInfo;
    protected Activity mActivity;
    protected ViewGroup mRootLayout;

    /** Loads the game's package; nothing is fetched here, the game is ready once this returns. */
    public void loadMiniApp(MiniAppInfo info) {
        mMiniAppInfo = info;
    }

    /** The game screen's activity and the layout the game draws into. */
    public void onRuntimeAttachActivity(Activity activity, ViewGroup rootLayout) {
        mActivity = activity;
        mRootLayout = rootLayout;
    }

    public void onRuntimeResume() {
    }

    public void onRuntimePause() {
    }

    public void onRuntimeDestroy() {
        mActivity = null;
        mRootLayout = null;
    }

    public MiniAppInfo getMiniAppInfo() {
        return mMiniAppInfo;
    }

    public Activity getAttachedActivity() {
        return mActivity;
    }
}
