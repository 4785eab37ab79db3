package app.mini.core.minigame.raffle;

import android.app.Activity;
import android.content.Context;

import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.widget.MiniToast;

import app.init.NetworkState;
import app.mini.core.sdk.report.ReportHelper;
import app.minigame.ui.RaffleSuccessDialog;

/**
 * A mini game's raffle: shows the success dialog over the game, reports the taps in it and hands
 * the user's choice back to the game ("close" or "again").
 */
public class RaffleController {
    public static final String TAG = "RaffleController";

    /** What the raffle dialog talks to. */
    public interface RaffleListener {
    }

    /** The raffle dialog's listener: the controller of that raffle. */
    public static class RaffleListenerImpl implements RaffleListener {
        public final RaffleController controller;

        public RaffleListenerImpl(RaffleController controller) {
            this.controller = controller;
        }
    }

    /** Gets the user's choice: "close" or "again". */
    public interface ResultCallback {
        void onResult(String result);
    }

    /** The runtime of the game that runs the raffle. */
    public final BaseRuntime mMiniAppContext;
    /** The prize page (opened by the receive button); it already carries a query string. */
    public String raffleUrl;
    private final ResultCallback resultCallback;

    public RaffleController(BaseRuntime miniAppContext, String raffleUrl, ResultCallback resultCallback) {
        this.mMiniAppContext = miniAppContext;
        this.raffleUrl = raffleUrl;
        this.resultCallback = resultCallback;
    }

    public RaffleSuccessDialog showSuccessDialog(boolean landscape) {
        Activity activity = mMiniAppContext.getAttachedActivity();
        RaffleSuccessDialog dialog = new RaffleSuccessDialog(activity, landscape, new RaffleListenerImpl(this));
        dialog.show();
        return dialog;
    }

    public static boolean isNetworkUnavailable(RaffleController controller, Context context) {
        return NetworkState.queryNetworkType(context) == 1;
    }

    public void reportAction(String action, String type) {
        ReportHelper.reportAction(mMiniAppContext.getMiniAppInfo(), action, type);
    }

    public void notifyResult(String result) {
        QMLog.d(TAG, "raffle result " + result);
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    public void showToast(Context context, String text) {
        MiniToast.makeText(context, 0, text, MiniToast.LENGTH_SHORT).show();
    }
}
