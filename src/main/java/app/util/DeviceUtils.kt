package app.util

import android.app.Activity

/** Facts of the device's screen. */
object DeviceUtils {
    /** The status bar's height in pixels (0 without an activity or when the system gives none). */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity?): Int {
        val resources = activity?.resources ?: return 0
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
