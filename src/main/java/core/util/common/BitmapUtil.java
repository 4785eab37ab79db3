package core.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Color;

/**
 * Bitmap work for the post cards and lists: scaling, centre cropping, blurring, greying and the
 * logo-and-nickname watermark. A null bitmap gives null.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The bitmap scaled to cover width × height (aspect kept), cropped to that size around its centre. */
    /** Decodes a picture from a stream (an emoticon tab icon); null when it can't be read. */
    public static Bitmap decode(java.io.InputStream stream) {
        return android.graphics.BitmapFactory.decodeStream(stream);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return cropBitmap(bitmap, width, height);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
    }

    /** The bitmap cropped to width × height and blurred (drawn small, then scaled back up). */
    public static Bitmap blur(Bitmap bitmap, int width, int height) {
        Bitmap cropped = cropBitmap(bitmap, width, height);
        if (cropped == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(cropped, Math.max(1, cropped.getWidth() / 8),
                Math.max(1, cropped.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, cropped.getWidth(), cropped.getHeight(), true);
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** A copy of the bitmap with the logo and the text in its bottom right corner. */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, int logoRes, String text) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12f, out.getHeight() / 20f));
        float textWidth = paint.measureText(text);
        float x = out.getWidth() - textWidth - paint.getTextSize() / 2;
        float y = out.getHeight() - paint.getTextSize() / 2;
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoRes);
        if (logo != null) {
            int size = (int) paint.getTextSize();
            canvas.drawBitmap(Bitmap.createScaledBitmap(logo, size, size, true), x - size - 4, y - size + 2, null);
        }
        canvas.drawText(text, x, y, paint);
        return out;
    }
}
