// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the game
// screen's logic, run by GameActivity. It creates the game's runtime, asks for the storage
// permission, attaches the screen to the runtime once it is granted, shows the loading status,
// starts the game, and asks before the user leaves it. The host fills in its parts through Hooks.
//
// Order on launch: onCreate (root layout, loading 0%, runtime from Hooks.createRuntime) ->
// permission answer -> Hooks.permissionCallback's function gets it (true: the host attaches the
// activity to the runtime; false: it exits) -> on the main thread after that: the runtime loads,
// loading 100%, Hooks.onGameLaunched, then Hooks.startDurationTask on the background thread.
// Back press -> exit confirm dialog -> cancel keeps playing, confirm -> Hooks.onExitConfirmed.
package com.tencent.qqmini.minigame.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GameUIProxy {
    public static final String KEY_APP_INFO = "qqmini_app_info";
    public static final String KEY_START_TIME = "qqmini_start_time";
    /** First launch of the game's package in this process. */
    public static final int START_MODE_COLD = 1;
    /** The package was loaded before in this process. */
    public static final int START_MODE_HOT = 2;
    public static final int REQUEST_PERMISSION = 4001;
    public static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String TAG = "GameUIProxy";

    /** Number of game screens created in this process. */
    public static int sFlag;

    /** The host's parts of the game screen; each has a plain default. */
    public interface Hooks {
        /** The runtime to run info's game in; null runs it in a plain BaseRuntime. */
        default BaseRuntime createRuntime(MiniAppInfo info) {
            return null;
        }

        /**
         * The function told whether the permission was granted; it attaches the activity to the
         * runtime or exits. Null uses the proxy's own.
         */
        default Function1<Boolean, ?> permissionCallback(ResultListener listener) {
            return null;
        }

        /** What the loading view says at progress (0 to 1). */
        default String loadingText(float progress) {
            return (int) (progress * 100) + "%";
        }

        /** Runs on the main thread once the game has loaded. */
        default void onGameLaunched(GameUIProxy proxy) {
            proxy.hideLoadingView();
        }

        /** A task that reports how long the launch took, run on the background thread; may be null. */
        default Runnable startDurationTask(GameUIProxy proxy, long startTime, MiniAppInfo info, String extra) {
            return null;
        }

        /** The user confirmed leaving the game. */
        default void onExitConfirmed(GameUIProxy proxy) {
            proxy.notifyExit(true, false, true);
        }
    }

    private static final Hooks PLAIN_HOOKS = new Hooks() {
    };
    private static volatile Hooks sHooks = PLAIN_HOOKS;

    public static void setHooks(Hooks hooks) {
        sHooks = hooks != null ? hooks : PLAIN_HOOKS;
    }

    /** Carries the proxy to the function that gets the permission answer. */
    public static class ResultListener {
        public final GameUIProxy proxy;

        public ResultListener(GameUIProxy proxy) {
            this.proxy = proxy;
        }
    }

    public Activity mActivity;
    /** The layout the game draws into; the loading view sits on top of it. */
    public ViewGroup mRootLayout;
    private MiniAppInfo mMiniAppInfo;
    private BaseRuntime mRuntime;
    private Object mAttachData;
    private int mStartMode;
    private final AtomicLong mStartTime = new AtomicLong();
    private final AtomicLong mDuration = new AtomicLong();
    private TextView mLoadingView;
    private Function1<Boolean, ?> mPermissionCallback;
    private boolean mStarted;
    private boolean mExited;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sFlag++;
        mActivity = activity;
        Intent intent = activity.getIntent();
        mMiniAppInfo = (MiniAppInfo) intent.getSerializableExtra(KEY_APP_INFO);
        mStartTime.set(intent.getLongExtra(KEY_START_TIME, 0L));
        // the game's info is what the host gets when the activity is attached
        mAttachData = mMiniAppInfo;

        FrameLayout root = new FrameLayout(activity);
        mLoadingView = new TextView(activity);
        mLoadingView.setGravity(Gravity.CENTER);
        root.addView(mLoadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootLayout = root;
        activity.setContentView(root);
        setLoadingProgress(0f);

        AppLoaderFactory loader = AppLoaderFactory.getInstance();
        loader.init(activity);
        mStartMode = loader.isLoaded(mMiniAppInfo.appId) ? START_MODE_HOT : START_MODE_COLD;
        BaseRuntime runtime = sHooks.createRuntime(mMiniAppInfo);
        mRuntime = runtime != null ? runtime : new BaseRuntime();
        QMLog.i(TAG, "create " + mMiniAppInfo + " startMode=" + mStartMode);

        Function1<Boolean, ?> callback = sHooks.permissionCallback(new ResultListener(this));
        mPermissionCallback = callback != null ? callback : this::plainPermissionResult;
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            onPermissionResult(true);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void onPermissionResult(boolean granted) {
        QMLog.i(TAG, "permission granted=" + granted);
        mPermissionCallback.invoke(granted);
        if (granted) {
            // posted after whatever the callback posted, so the activity is attached first
            ThreadManager.getUIHandler().post(this::startGame);
        }
    }

    private Unit plainPermissionResult(Boolean granted) {
        if (granted) {
            mRuntime.onRuntimeAttachActivity(mActivity, mRootLayout);
            mRuntime.onRuntimeResume();
        } else {
            notifyExit(true, false, false);
        }
        return Unit.INSTANCE;
    }

    private void startGame() {
        if (mExited) {
            return;
        }
        mRuntime.loadMiniApp(mMiniAppInfo);
        AppLoaderFactory.getInstance().setLoaded(mMiniAppInfo.appId);
        mStarted = true;
        setLoadingProgress(1f);
        sHooks.onGameLaunched(this);
        Runnable report = sHooks.startDurationTask(this, mStartTime.get(), mMiniAppInfo,
                mMiniAppInfo.launchParam.extendData);
        if (report != null) {
            ThreadManager.getSubThreadHandler().post(report);
        }
    }

    public void setLoadingProgress(float progress) {
        mLoadingView.setText(sHooks.loadingText(progress));
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public BaseRuntime getRuntime() {
        return mRuntime;
    }

    public MiniAppInfo getMiniAppInfo() {
        return mMiniAppInfo;
    }

    public void onResume() {
        if (mStarted && !mExited) {
            mRuntime.onRuntimeResume();
        }
    }

    public void onPause() {
        if (mStarted && !mExited) {
            mRuntime.onRuntimePause();
        }
    }

    /** Asks before leaving the game: cancel keeps playing, confirm hands over to the host. */
    public void onBackPressed() {
        new AlertDialog.Builder(mActivity)
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("退出", (dialog, which) -> sHooks.onExitConfirmed(this))
                .show();
    }

    /**
     * finish ends the game: its runtime is destroyed and the screen closed. Otherwise
     * moveTaskToBack only sends the screen to the back. byUser says whether the user asked.
     */
    public void notifyExit(boolean finish, boolean moveTaskToBack, boolean byUser) {
        QMLog.i(TAG, "exit " + mMiniAppInfo + " finish=" + finish + " byUser=" + byUser);
        if (finish) {
            if (mExited) {
                return;
            }
            mExited = true;
            mRuntime.onRuntimeDestroy();
            mActivity.finish();
        } else if (moveTaskToBack) {
            mActivity.moveTaskToBack(true);
        }
    }

    public void onDestroy() {
        if (!mExited) {
            mExited = true;
            mRuntime.onRuntimeDestroy();
        }
    }

    public static Object getAttachData(GameUIProxy proxy) {
        return proxy.mAttachData;
    }

    /** When the launch began (ms since the epoch), 0 once that time has been reported. */
    public static AtomicLong getStartTimeHolder(GameUIProxy proxy) {
        return proxy.mStartTime;
    }

    /** How long the launch took, in ms. */
    public static AtomicLong getDurationHolder(GameUIProxy proxy) {
        return proxy.mDuration;
    }

    /** START_MODE_COLD or START_MODE_HOT. */
    public static int getStartMode(GameUIProxy proxy) {
        return proxy.mStartMode;
    }

    public static void handleStartDuration(GameUIProxy proxy, String extra, MiniAppInfo info, long duration) {
        QMLog.i(TAG, "start duration " + info + ": " + duration + "ms, startMode=" + proxy.mStartMode
                + ", extra=" + extra);
    }
}
