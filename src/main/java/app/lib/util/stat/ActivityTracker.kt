package app.lib.util.stat

import android.app.Activity
import shared.platform.statistics.report.ReportManager

/** Reports the user leaving a screen with the back key (page = the screen's name). */
object ActivityTracker {
    private const val EVENT_BACK = 1009

    @JvmStatic
    fun reportBack(activity: Activity) {
        ReportManager.getInstance().newEvent().put("page", activity.javaClass.simpleName).report(EVENT_BACK)
    }
}
