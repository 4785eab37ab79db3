/*
 * Posted by RaffleSuccessDialog two seconds after a successful receive, it hides the prize layout
 * and shows the after-receive layout in its place, skipping either layout if it is null.
 */
package app.minigame.ui;

import android.view.View;
import android.widget.RelativeLayout;

public class LayoutSwapper implements Runnable {

    public final RaffleSuccessDialog dialog;

    @Override
    public void run() {
        RelativeLayout layout;

        layout = this.dialog.prizeLayout;
        if (layout != null) {
            layout.setVisibility(View.INVISIBLE);
        }
        layout = this.dialog.afterReceiveLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public LayoutSwapper(RaffleSuccessDialog raffleSuccessDialog) {
        this.dialog = raffleSuccessDialog;
    }
}
