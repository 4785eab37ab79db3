package shared.media.image.loader;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** How pictures show while they load: defaultOptions is the placeholder drawn until then. */
public final class ImageOptions {
    public static final Drawable defaultOptions = new ColorDrawable(0xFFE8E9EC);

    private ImageOptions() {
    }
}
