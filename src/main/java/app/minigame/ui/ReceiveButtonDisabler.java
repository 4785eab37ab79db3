/*
 * Posted by RaffleSuccessDialog right after a successful receive, it makes the receive button
 * unclickable so the raffle page is not opened twice; a null button is skipped.
 */
package app.minigame.ui;

import android.widget.Button;

public class ReceiveButtonDisabler implements Runnable {
    public ReceiveButtonDisabler(RaffleSuccessDialog raffleSuccessDialog) {
        this.dialog = raffleSuccessDialog;
    }

    public final RaffleSuccessDialog dialog;

    @Override
    public void run() {
        Button button;

        button = this.dialog.receiveButton;
        if (button != null) {
            button.setClickable(false);
        }
    }
}
