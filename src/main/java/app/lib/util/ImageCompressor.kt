/*
 * Reads an image file, decodes it at a power-of-two subsample, scales it down so its longer side
 * fits maxSide, and returns JPEG bytes, or an empty array when the file cannot be decoded.
 */
package app.lib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

/** Shrinks a picture for upload: longest side at most [maxSide] px, JPEG at [quality]. */
object ImageCompressor {
    @JvmStatic
    fun compress(context: Context?, path: String, maxSide: Int, quality: Int): ByteArray {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample while a side exceeds twice maxSide: 4000 px with maxSide 1000 stops
        // at 2, giving 2000 px for the exact scaling below.
        while (bounds.outWidth / sample > maxSide * 2 || bounds.outHeight / sample > maxSide * 2) {
            sample *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return ByteArray(0)
        val scale = maxSide.toFloat() / maxOf(bitmap.width, bitmap.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else {
            bitmap
        }
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }
}
