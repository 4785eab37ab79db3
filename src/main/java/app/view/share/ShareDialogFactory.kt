/*
 * Builds, but does not show, a dialog at the bottom of the screen. It holds a horizontal row of
 * text buttons, one per channel id, labelled by ShareManager. A tap dismisses the dialog, then
 * asks ShareManager to share the params on that channel. createShareDialog and create both use the
 * four default channels.
 */
package app.view.share

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.lib.share.ShareManager
import com.veltevio.share.model.ShareParams

/** The share panel: one button per channel; a tap closes it and shares on that channel. */
object ShareDialogFactory {
    private val DEFAULT_CHANNELS = arrayListOf(ShareManager.CHANNEL_WECHAT, ShareManager.CHANNEL_MOMENTS,
            ShareManager.CHANNEL_QZONE, ShareManager.CHANNEL_QQ)

    @JvmStatic
    fun createShareDialog(activity: Activity?, params: ShareParams): Dialog = createPostShareDialog(activity, params, DEFAULT_CHANNELS)

    @JvmStatic
    fun create(activity: Activity?, params: ShareParams): Dialog = createShareDialog(activity, params)

    @JvmStatic
    fun createPostShareDialog(activity: Activity?, params: ShareParams, channels: ArrayList<Int>): Dialog {
        // A null activity throws here, so callers must pass one.
        val dialog = Dialog(activity!!)
        val panel = LinearLayout(activity)
        panel.orientation = LinearLayout.HORIZONTAL
        panel.gravity = Gravity.CENTER
        // This converts 16 dp to pixels; at density 3 each side gets 48 px of padding.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        for (channel in channels) {
            val button = TextView(activity)
            button.text = ShareManager.getChannelName(channel)
            button.setPadding(padding, padding, padding, padding)
            button.setOnClickListener {
                // The panel closes before the share call runs.
                dialog.dismiss()
                ShareManager.getInstance().share(params, channel)
            }
            panel.addView(button)
        }
        dialog.setContentView(panel)
        dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }
}
