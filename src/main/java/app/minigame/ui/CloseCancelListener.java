/*
 * Handles the cancel button of the confirmation shown when the raffle dialog's close button is
 * tapped. It logs and reports the cancel click through the dialog's raffle controller, then
 * dismisses only the confirmation, so the raffle dialog stays open.
 */
package app.minigame.ui;

import android.content.DialogInterface;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

import app.mini.core.minigame.raffle.RaffleController;

@SuppressWarnings("unused")
public class CloseCancelListener implements DialogInterface.OnClickListener {
    public final RaffleSuccessDialog dialog;
    public CloseCancelListener(RaffleSuccessDialog raffleSuccessDialog) {
        this.dialog = raffleSuccessDialog;
    }
    public void onClick(DialogInterface dialogInterface, int oldCount) {
        RaffleController.RaffleListener callback = dialog.callback;
        if (callback != null) {
            // Any non-null callback must be a RaffleListenerImpl, since the cast here throws
            // ClassCastException for other implementations.
            RaffleController.RaffleListenerImpl listener = (RaffleController.RaffleListenerImpl) callback;
            QMLog.d(RaffleController.TAG, "onRaffleSuccessListener onCloseCancel");
            listener.controller.reportAction("xiaoyouxi_close_pop_cancel", "clk");
        }
        dialogInterface.dismiss();
    }
}
