package ui.loading

import android.app.Dialog
import app.main.base.widget.dialog.LoadingDialogs
import common.util.AppContext

/** The one loading dialog shown over the current screen while a request runs (e.g. "授权中..."). */
class LoadingDialogManager private constructor() {
    private var dialog: Dialog? = null

    fun show(text: String?) {
        dismiss()
        val activity = AppContext.findActivity(AppContext.getCurrentContext()) ?: return
        if (!activity.isFinishing) {
            dialog = LoadingDialogs.show(activity, text)
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = LoadingDialogManager()

        @JvmStatic
        fun getInstance(): LoadingDialogManager = instance
    }
}
