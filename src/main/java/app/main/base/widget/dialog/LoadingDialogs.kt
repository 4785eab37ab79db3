/*
 * Builds a loading dialog in code, with no layout file: a horizontal row holding a spinner and a
 * line of text, inside a dialog with no title.
 */
package app.main.base.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.shengxin.sxgame.R

object LoadingDialogs {

    /** Shows a spinner with [message] ("Loading…" by default) over the activity; the caller dismisses the dialog it gets. */
    @JvmStatic
    @JvmOverloads
    fun show(activity: Activity, message: String? = null): Dialog {
        val content = LinearLayout(activity)
        content.gravity = Gravity.CENTER_VERTICAL
        // 16 dp turned into pixels by the screen density, e.g. 16 × 2.0 = 32 px on a density-2
        // screen.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        content.setPadding(padding, padding, padding, padding)
        content.addView(ProgressBar(activity))
        val text = TextView(activity)
        if (message.isNullOrEmpty()) text.setText(R.string.loading) else text.text = message
        text.setPadding(padding, 0, 0, 0)
        content.addView(text)

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
        // Touches outside do not close it; the back key still can, since the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }
}
