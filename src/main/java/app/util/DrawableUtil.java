package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Drawables made from resources. */
public final class DrawableUtil {
    private DrawableUtil() {
    }

    /** The resource drawn into a bitmap of its own size (at least 1 px); null without a context. */
    public static BitmapDrawable getBitmapDrawable(Context context, int resId) {
        if (context == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
