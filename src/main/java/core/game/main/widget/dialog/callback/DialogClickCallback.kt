package core.game.main.widget.dialog.callback

import android.app.Dialog
import android.content.Context
import app.dialog.DialogBuilder

/** The buttons of a confirm dialog (app.dialog.DialogBuilder): confirm is its positive button, cancel the negative one. */
abstract class DialogClickCallback : DialogBuilder.Callback {
    abstract fun onCancel(dialog: Dialog, context: Context)

    abstract fun onConfirm(dialog: Dialog, context: Context)

    override fun onPositiveClick(dialog: Dialog, context: Context) = onConfirm(dialog, context)

    override fun onNegativeClick(dialog: Dialog, context: Context) = onCancel(dialog, context)
}
