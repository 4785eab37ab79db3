package app.module.exchange.helper

import android.app.Activity
import android.app.AlertDialog
import com.shengxin.sxgame.R

/** Tells the user on an account's detail screen that the account was just bought by someone. */
object AccountConsumeHelper {
    @JvmStatic
    fun show(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.exchange_account_consumed)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
