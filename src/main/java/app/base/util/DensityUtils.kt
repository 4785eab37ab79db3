package app.base.util

import android.content.Context

/** dp/sp to pixel conversions. */
object DensityUtils {
    @JvmStatic
    fun dpToPxInt(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
