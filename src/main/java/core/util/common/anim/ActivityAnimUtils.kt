package core.util.common.anim

import android.app.Activity
import com.shengxin.sxgame.R

/** Screen transitions. */
object ActivityAnimUtils {
    /** A closing screen slides out to the right while the one below slides back in from the left. */
    @JvmStatic
    fun applyExitAnim(activity: Activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
