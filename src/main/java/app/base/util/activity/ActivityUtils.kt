package app.base.util.activity

import android.app.Activity

/** Closes a screen unless it is already closing. */
object ActivityUtils {
    @JvmStatic
    fun finishActivity(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }
}
