/*
 * Shows a non-cancelable bottom sheet with a fixed tip message, a checkbox row, a confirm button
 * and an extra action button. Its handlers are companion functions that take the dialog instance,
 * and its listeners are attached through chainable setters. Confirm stores the checkbox state
 * under its own preference key, then dismisses. The action button calls
 * HarmonyHelper.handleTipAction() and then dismisses. Both buttons notify the optional dismiss
 * listener before the main listener.
 */
package com.ll.llgame.view.widget.download

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ll.llgame.databinding.BottomDialogHarmonyTipBinding
import com.shengxin.sxgame.R
import common.base.device.util.HarmonyHelper
import app.util.StringFormatter
import common.utils.tools.storage.SpUtil

class HarmonyTipBottomDialog(
    private val context: Context,
    themeResId: Int
) : BottomSheetDialog(context, themeResId) {
    private val binding = BottomDialogHarmonyTipBinding.inflate(LayoutInflater.from(context))
    private var listener: Listener? = null
    private var dismissListener: DismissListener? = null

    init {
        setContentView(binding.root)
        // With cancel disabled, only the confirm and action buttons close the sheet in this class.
        setCancelable(false)

        window?.setGravity(Gravity.BOTTOM)

        window?.setWindowAnimations(R.style.BottomDialog_Animation) // 添加动画


        binding.tipText.text = StringFormatter.format(
            context.getString(
                R.string.harmony_tip
            )
        )

        binding.btnConfirm.setOnClickListener { view -> onConfirmClick(this, view) }
        // The listener is set on checkLayout, but the state it checks is checkBox.isChecked as it
        // stands at click time.
        binding.checkLayout.setOnClickListener { view -> onCheckedClick(this, view) }
        binding.btnAction.setOnClickListener { view -> onExtraClick(this, view) }
    }

    fun setListener(listener: Listener): HarmonyTipBottomDialog {
        this.listener = listener
        return this
    }

    fun setDismissListener(listener: DismissListener): HarmonyTipBottomDialog {
        this.dismissListener = listener
        return this
    }

    companion object {
        private fun onConfirmClick(dialog: HarmonyTipBottomDialog, view: View) {
            // Writes true or false each time, so unchecking replaces an earlier true.
            SpUtil.putBoolean("KEY_HARMONY_TIP", dialog.binding.checkBox.isChecked)
            dialog.dismiss()
            dialog.dismissListener?.onDismiss()
            dialog.listener?.onConfirm()
        }

        private fun onCheckedClick(dialog: HarmonyTipBottomDialog, view: View) {
            if (dialog.binding.checkBox.isChecked) {
                dialog.listener?.onCheckedConfirm()
            }
        }

        /**
         * Unlike confirm, this path does not save the checkbox state. It runs the helper first,
         * then dismisses and notifies in the same order as confirm.
         */
        private fun onExtraClick(dialog: HarmonyTipBottomDialog, view: View) {
            HarmonyHelper.handleTipAction()
            dialog.dismiss()
            dialog.dismissListener?.onDismiss()
            dialog.listener?.onExtraAction()
        }
    }

    interface Listener {
        fun onConfirm()
        fun onCheckedConfirm()//选中复选框的回调
        /**
         * Called only from the action button, after the sheet is dismissed.
         */
        fun onExtraAction()
    }

    /**
     * Invoked only by the two button handlers here, not registered as the dialog's own dismiss
     * callback.
     */
    interface DismissListener {
        fun onDismiss()
    }
}
