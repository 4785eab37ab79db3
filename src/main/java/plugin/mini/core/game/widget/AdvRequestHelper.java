package plugin.mini.core.game.widget;

import android.content.Context;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.log.QMLog;

import app.minigame.ui.AdRequestTask;

/**
 * The ad-popup requests of a mini game: how many ads one asks for, and where their results go. A
 * failed request with retries left is asked again with one retry less; the final result goes to the
 * game's listener.
 */
public final class AdvRequestHelper {
    private static final String TAG = "AdvRequestHelper";

    /** The proxy is always there (ProxyManager answers a plain one), so no request asserts it. */
    public static final boolean assertionsOff = true;
    /** How many ads an AdvRequestTask asks for. */
    public static int advCount = 1;

    /** Gets the final result of an ad-popup request. */
    public interface AdvResultListener {
        void onAdvResult(String posId, int adType, boolean success, Object result);
    }

    private static volatile AdvResultListener listener;

    private AdvRequestHelper() {
    }

    public static void setListener(AdvResultListener resultListener) {
        listener = resultListener;
    }

    public static void onAdvResult(Context context, String posId, int adType, boolean success, Object result,
                                   int retryCount) {
        QMLog.d(TAG, "ad " + posId + " success=" + success + " retries left " + retryCount);
        if (!success && retryCount > 0 && context != null) {
            ThreadManager.getSubThreadHandler().post(new AdRequestTask(context, posId, adType, retryCount - 1));
            return;
        }
        AdvResultListener current = listener;
        if (current != null) {
            ThreadManager.getUIHandler().post(() -> current.onAdvResult(posId, adType, success, result));
        }
    }
}
