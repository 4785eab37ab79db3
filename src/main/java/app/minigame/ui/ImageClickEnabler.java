/*
 * Makes the given image view clickable again when run; a null view is skipped, and the DialogHost
 * argument is not stored.
 */
package app.minigame.ui;

import android.widget.ImageView;

public class ImageClickEnabler implements Runnable {
    public ImageClickEnabler(DialogHost ignore, ImageView view) {
        this.view = view;
    }
    public final ImageView view;
    @Override
    public void run() {
        ImageView view;
        view = this.view;
        if (view != null) {
            view.setClickable(true);
        }
    }
}
