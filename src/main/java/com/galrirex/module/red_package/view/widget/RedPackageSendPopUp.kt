/*
 * Shows a centred popup where the user picks how many red packets to send, from 1 up to a cap, and
 * types a wish before sending. Inside this class, sendCount changes only through increaseSendCount
 * and decreaseSendCount, and both refresh the count text and the button states, so these stay in
 * step. The nullable binding is created in Q and used from H on through initViews. Any view update
 * made before inflation is quietly skipped. Cancel and send report to params.listener and then
 * call t.
 */
package com.galrirex.module.red_package.view.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.WindowManager
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewRedPackageSendBinding
import com.lxj.xpopup.core.CenterPopupView
import com.xxlib.utils.NetworkUtil
import app.chat.redpacket.model.PageState
import app.util.ToastUtils
import kotlin.math.min

/**
 * 发送红包弹框
 *
 */
class RedPackageSendPopUp(context: Context, private val params: PageState) :
    CenterPopupView(context) {

    /**
     * Cap on the count: params.page clamped to at most 10. For example, a page of 25 gives 10 and
     * a page of 3 gives 3. A page of 1 or less leaves the add button disabled from the start.
     */
    val maxCount = min(params.page, 10)

    /**
     * Starts at 1, which is the floor that decreaseSendCount keeps.
     */
    var sendCount = 1

    private var binding: ViewRedPackageSendBinding? = null

    override fun H() {
        super.H()
        initViews()
    }

    override fun Q() {
        binding = ViewRedPackageSendBinding.inflate(LayoutInflater.from(context), u, true)
    }

    private fun initViews() {
        // 设置标题
        setupTitle()
        // 绑定点击事件
        bindClickListeners()
    }

    private fun setupTitle() {
        binding?.titleView?.text = params.title
        // The first character gets one colour and the rest of the string another, so this string
        // resource must have at least one character for the first setSpan to succeed.
        val keyword = context.resources.getString(R.string.red_package_send_wish_title)
        val spannable = SpannableString(keyword)
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFC564C")), 0, 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF272B37")), 1, spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding?.wishTitle?.text = spannable
    }

    private fun bindClickListeners() {
        // Sets the icons and enabled state from the starting count before any click happens.
        updateButtonStates()
        // 添加按钮
        binding?.addButton?.setOnClickListener { increaseSendCount() }
        // 长按加到最大数量
        binding?.addButton?.setOnLongClickListener {
            // Calls increaseSendCount once for each value from sendCount to maxCount inclusive,
            // and the cap check inside stops the count at maxCount. For example, from 3 with a cap
            // of 5, the three calls give 4, then 5, then no change.
            var i = sendCount
            while (i <= maxCount) {
                increaseSendCount()
                i++
            }
            true
        }
        // 减少按钮
        binding?.reduceButton?.setOnClickListener { decreaseSendCount() }
        // 长按减到最小数量
        binding?.reduceButton?.setOnLongClickListener {
            // Reads the count once up front so the loop length does not shrink as the count drops.
            // From 4, four calls give 3, 2, 1 and then stay at 1.
            val count = sendCount
            var i = 1
            while (i <= count) {
                decreaseSendCount()
                i++
            }
            true
        }
        // 取消按钮
        binding?.cancelButton?.setOnClickListener {
            params.listener?.onEmpty()
            t()
        }
        // 塞钱进去
        binding?.sendButton?.setOnClickListener {
            if (NetworkUtil.isNetworkAvailable(context)) {
                // A blank wish falls back to the hint string, and onLoaded is called only when the
                // user typed something.
                var content = binding?.wishInput?.text?.toString() ?: ""
                if (TextUtils.isEmpty(content)) {
                    content = resources.getString(R.string.red_package_send_wish_hint)
                } else {
                    params.listener?.onLoaded()
                }
                // Receives the chosen count and the wish text in both branches.
                params.listener?.onFailed(sendCount, content)
                t()
            } else {
                // Without a network, the popup stays open and only a toast is shown.
                ToastUtils.show(R.string.chat_no_net)
            }
        }
    }

    /**
     * 增加数量
     */
    private fun increaseSendCount() {
        // The text is rewritten only when the count actually changes, but the button states are
        // refreshed on every call.
        if (sendCount < maxCount) {
            sendCount++
            binding?.countText?.text = sendCount.toString()
        }
        updateButtonStates()
    }

    /**
     * 减少数量
     */
    private fun decreaseSendCount() {
        if (sendCount > 1) {
            sendCount--
            binding?.countText?.text = sendCount.toString()
        }
        updateButtonStates()
    }

    /**
     * 更新按钮状态
     */
    private fun updateButtonStates() {
        // Add is enabled only below maxCount and reduce only above 1, so with a maxCount of 1 both
        // are disabled.
        val planAdd = sendCount < maxCount
        val planReduce = sendCount > 1
        if (planAdd) {
            binding?.addButton?.setImageResource(R.drawable.ic_able_add)
            binding?.addButton?.isEnabled = true
        } else {
            binding?.addButton?.setImageResource(R.drawable.ic_unable_add)
            binding?.addButton?.isEnabled = false
        }
        if (planReduce) {
            binding?.reduceButton?.setImageResource(R.drawable.ic_able_reduce)
            binding?.reduceButton?.isEnabled = true
        } else {
            binding?.reduceButton?.setImageResource(R.drawable.ic_unable_reduce)
            binding?.reduceButton?.isEnabled = false
        }
    }

    override fun w() {
        super.w()
        // Runs after the superclass step and clears FLAG_NOT_FOCUSABLE on the dialog window so the
        // wish input can take focus and bring up the keyboard.
        m.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

}
