/*
 * Shows a non-cancelable bottom sheet that explains a download tip, with the app name filled into
 * its message, a checkbox and a confirm button. The click handlers live in the companion object
 * and take the dialog as an argument. Confirming saves the checkbox state to shared preferences,
 * dismisses the sheet, then notifies the optional dismiss listener and then the main listener.
 * Listeners are attached through chainable setters. Any listener still unset when a click happens
 * is skipped.
 */
package com.ll.llgame.view.widget.download

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ll.llgame.databinding.DialogDownloadBottomTipBinding
import com.shengxin.sxgame.R
import common.app.main.config.info.AppInfo
import app.util.StringFormatter
import common.utils.tools.storage.SpUtil

class DownLoadBottomTipPopUp(
    private val context: Context,
    themeResId: Int
) : BottomSheetDialog(context, themeResId) {
    private val binding = DialogDownloadBottomTipBinding.inflate(LayoutInflater.from(context))
    private var listener: Listener? = null
    private var dismissListener: DismissListener? = null

    init {
        setContentView(binding.root)
        // Back presses and outside taps do not close the sheet, so the confirm button is the only
        // way this class closes it.
        setCancelable(false)

        window?.setGravity(Gravity.BOTTOM)

        window?.setWindowAnimations(R.style.BottomDialog_Animation) // 添加动画


        // The same app name fills both placeholders of the format string.
        binding.tipText.text = StringFormatter.format(
            context.getString(
                R.string.download_bottom_tip,
                AppInfo.getInstance().getAppName(),
                AppInfo.getInstance().getAppName()
            )
        )

        binding.btnConfirm.setOnClickListener { view -> onConfirmClick(this, view) }
        binding.checkBox.setOnClickListener { view -> onCheckedClick(this, view) }
    }

    /**
     * Returns this, so calls chain as setListener(...).setDismissListener(...).
     */
    fun setListener(listener: Listener): DownLoadBottomTipPopUp {
        this.listener = listener
        return this
    }

    fun setDismissListener(listener: DismissListener): DownLoadBottomTipPopUp {
        this.dismissListener = listener
        return this
    }

    companion object {
        private fun onConfirmClick(dialog: DownLoadBottomTipPopUp, view: View) {
            // Saves the checkbox state at the moment of confirming: checked writes true, unchecked
            // overwrites any earlier value with false.
            SpUtil.putBoolean("KEY_DOWNLOAD_BOTTOM_IMPORTANT_TIP", dialog.binding.checkBox.isChecked)
            dialog.dismiss()
            // The callbacks run after dismiss(), with the dismiss listener notified before
            // onConfirm.
            dialog.dismissListener?.onDismiss()
            dialog.listener?.onConfirm()
        }

        private fun onCheckedClick(dialog: DownLoadBottomTipPopUp, view: View) {
            // Only a click that leaves the box checked reports; unchecking notifies nothing.
            if (dialog.binding.checkBox.isChecked) {
                dialog.listener?.onCheckedConfirm()
            }
        }

    }

    interface Listener {
        fun onConfirm()
        fun onCheckedConfirm()//选中复选框的回调
    }

    interface DismissListener {
        fun onDismiss()
    }
}
