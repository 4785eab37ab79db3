package app.view.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import common.util.AppContext

/**
 * Shows the app's dialogs over the screen of the given context (or the current screen): confirm
 * dialogs, and views centred, as a bottom sheet, full screen or as a popup. The views shown stay
 * known until closed, so the one on top (dismiss) or all (dismissAll) can be closed.
 */
object DialogHelper {
    private val shown = ArrayList<Dialog>()

    /**
     * A confirm dialog built from [params]; the buttons tell its listener, which closes the dialog
     * (without a listener a button just closes it). Null when there is no screen to show it on.
     */
    @JvmStatic
    fun showDialog(context: Context?, params: DialogParams): Dialog? {
        val activity = AppContext.findActivity(context) ?: AppContext.findActivity(AppContext.getCurrentContext())
        if (activity == null || activity.isFinishing) {
            return null
        }
        val builder = AlertDialog.Builder(activity)
        if (params.isShowTitle) {
            builder.setTitle(params.title)
        }
        builder.setMessage(params.content)
        builder.setCancelable(params.isCancelable)
        builder.setPositiveButton(params.positiveText ?: activity.getString(android.R.string.ok)) { dialog, _ ->
            params.listener?.onConfirmClick(dialog as Dialog, activity) ?: dialog.dismiss()
        }
        if (params.isTwoButtons && !params.negativeText.isNullOrEmpty()) {
            builder.setNegativeButton(params.negativeText) { dialog, _ ->
                params.listener?.onCancelClick(dialog as Dialog, activity) ?: dialog.dismiss()
            }
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    /** A dialog holding [content], whose part [scroll] scrolls (it starts at its top); tapping outside closes it. */
    @JvmStatic
    fun showDialog(context: Context, content: View, scroll: View?): Dialog {
        val dialog = Dialog(AppContext.findActivity(context) ?: context)
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(true)
        scroll?.scrollTo(0, 0)
        return show(dialog)
    }

    /** The bottom sheet shown last (showBottomSheet), until dismissDialog closes it. */
    private var bottomSheet: Dialog? = null

    /** A bottom sheet over [activity] holding [content] on the [background] drawable. */
    @JvmStatic
    fun showBottomSheet(activity: Activity, content: View, @DrawableRes background: Int): Dialog {
        dismissDialog()
        val dialog = BottomSheetDialog(activity)
        content.setBackgroundResource(background)
        dialog.setContentView(content)
        dialog.show()
        bottomSheet = dialog
        return dialog
    }

    /** Closes the bottom sheet shown last, if it is still showing. */
    @JvmStatic
    fun dismissDialog() {
        bottomSheet?.let { if (it.isShowing) it.dismiss() }
        bottomSheet = null
    }

    @JvmStatic
    fun showDialog(context: Context, content: View): Dialog = show(plainDialog(context, content, Gravity.CENTER))

    @JvmStatic
    fun showBottomDialog(context: Context, content: View): Dialog {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(content)
        return show(dialog)
    }

    @JvmStatic
    fun showFullDialog(context: Context, content: View): Dialog {
        val dialog = plainDialog(context, content, Gravity.CENTER)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return show(dialog)
    }

    /** A small dialog at the bottom of the screen (a menu of actions). */
    @JvmStatic
    fun showPopup(context: Context, content: View): Dialog {
        val dialog = plainDialog(context, content, Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return show(dialog)
    }

    /** Closes the view dialog shown last. */
    @JvmStatic
    fun dismiss() {
        shown.lastOrNull()?.dismiss()
    }

    @JvmStatic
    fun dismissAll() {
        ArrayList(shown).forEach { it.dismiss() }
    }

    private fun plainDialog(context: Context, content: View, gravity: Int): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(gravity)
        return dialog
    }

    private fun show(dialog: Dialog): Dialog {
        shown.add(dialog)
        dialog.setOnDismissListener { shown.remove(dialog) }
        dialog.show()
        return dialog
    }
}
