/*
 * Handles the confirm button of the raffle close confirmation: it sends a "close" result to the
 * raffle controller, logs and reports the click, then dismisses both the confirmation and the
 * raffle dialog itself.
 */
package app.minigame.ui;

import android.content.DialogInterface;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

import app.mini.core.minigame.raffle.RaffleController;

@SuppressWarnings("unused")
public class CloseConfirmListener  implements DialogInterface.OnClickListener {

    public final RaffleSuccessDialog dialog;
    public CloseConfirmListener(RaffleSuccessDialog raffleSuccessDialog) {
        this.dialog = raffleSuccessDialog;
    }

    public void onClick(DialogInterface dialogInterface, int oldCount) {
        RaffleController.RaffleListener callback = dialog.callback;
        if (callback != null) {
            RaffleController.RaffleListenerImpl listener = (RaffleController.RaffleListenerImpl) callback;
            // The result is sent before either dialog is dismissed; with a null callback both
            // dialogs still close but no result or report goes out.
            listener.controller.notifyResult("close");
            QMLog.d(RaffleController.TAG, "onRaffleSuccessListener onCloseCertain");
            listener.controller.reportAction("xiaoyouxi_close_pop_confirm", "clk");
        }
        dialogInterface.dismiss();
        dialog.dismiss();
    }
}
