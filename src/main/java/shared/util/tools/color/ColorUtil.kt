package shared.util.tools.color

import android.graphics.Color

/** Colours given as text by the server. */
object ColorUtil {
    /** The colour "#RRGGBB" (or "#AARRGGBB"), or [default] when it is empty or not a colour. */
    @JvmStatic
    fun parseOrDefault(color: String?, default: Int): Int =
            if (color.isNullOrEmpty()) default else try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                default
            }
}
