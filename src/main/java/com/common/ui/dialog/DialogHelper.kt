package com.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Shows views as dialogs over a screen: centred, as a bottom sheet, full screen or as a popup. The
 * dialogs shown stay known until closed, so the one on top (dismiss) or all (dismissAll) can be closed.
 */
object DialogHelper {
    private val shown = ArrayList<Dialog>()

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

    /** Closes the dialog shown last. */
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
