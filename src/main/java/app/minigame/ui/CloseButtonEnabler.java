/*
 * Makes the raffle dialog's close button clickable again; the dialog's close handler posts it one
 * second after blocking clicks, and a null view is skipped.
 */
package app.minigame.ui;

import android.widget.ImageView;

public class CloseButtonEnabler implements Runnable {

    public final ImageView view;

    @Override
    public void run() {
        ImageView view;

        view = this.view;
        if (view != null) {
            view.setClickable(true);
        }
    }

    public CloseButtonEnabler(RaffleSuccessDialog ignore, ImageView view) {
        this.view = view;
    }
}
