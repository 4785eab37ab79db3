package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import app.view.dialog.DialogHelper
import app.view.dialog.DialogParams
import common.util.AppContext
import app.usercenter.callback.UserCenterEngine
import com.shengxin.sxgame.R

/**
 * Small app-wide dialogs.
 */
object LoadingDialogs {

    /**
     * The server said the sign-in is no longer valid (error 1001): ask the user to sign in again
     * and open the login flow on "OK". Without a screen to show it on, the login flow opens at once.
     */
    @JvmStatic
    fun showLoginDialog(context: Context?) {
        if (context == null) {
            return
        }
        if (context !is Activity || context.isFinishing) {
            UserCenterEngine.getInstance().login(context, null)
            return
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.login_dialog_title)
            .setMessage(R.string.login_dialog_message)
            .setPositiveButton(R.string.login_dialog_ok) { dialog, _ ->
                dialog.dismiss()
                UserCenterEngine.getInstance().login(context, null)
            }
            .setNegativeButton(R.string.login_dialog_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /** The server refused the account's sign-in (not signed in, or no longer valid): ask to sign in again. */
    @JvmStatic
    fun showAccountErrorDialog(activity: Activity) {
        showLoginDialog(activity)
    }

    /** Shows the confirm dialog the builder describes over the current screen. */
    @JvmStatic
    fun show(builder: DialogBuilder): Dialog? {
        val activity = AppContext.findActivity(AppContext.getCurrentContext()) ?: return null
        return builder.show(activity)
    }

    /** Shows the confirm dialog the params describe over the activity. */
    @JvmStatic
    fun show(activity: Activity, params: DialogParams): Dialog? = DialogHelper.showDialog(activity, params)

    /** Shows the confirm dialog the params describe over the screen of [context]. */
    @JvmStatic
    fun showDialog(context: Context?, params: DialogParams): Dialog? = DialogHelper.showDialog(context, params)

    /** The request could not reach the server: says so over [activity]. */
    @JvmStatic
    fun showNetworkErrorDialog(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(R.string.network_error_dialog_message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * QQ is not installed: tells the user the QQ group (type 1) or QQ number (type 2) to add by
     * hand, with a button that copies it.
     */
    @JvmStatic
    fun openQq(activity: Activity?, qq: String, type: Int) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val message = activity.getString(if (type == 1) R.string.qq_not_installed_group else R.string.qq_not_installed_chat, qq)
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.qq_copy_number) { dialog, _ ->
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("qq", qq))
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
