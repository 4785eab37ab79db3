/*
 * Bottom panel for a red package reminder. The title depends on whether the reminder is the user's
 * own. A WeChat row then takes one of two states, chosen by whether LoginManager returns an empty
 * user token. With no token the row is clickable, runs the caller's listener and shows a next
 * arrow. With a token the row is not clickable, shows the token text as the bound name in grey,
 * and drops the arrow.
 */
package com.veltevio.chat_v2.module.red_package.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewRedPackageRemindBottomBinding
import app.chat.login.LoginManager

class RedPackageRemindView(context: Context) : FrameLayout(context) {
    val binding: ViewRedPackageRemindBottomBinding =
        ViewRedPackageRemindBottomBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Text colours are set only on API 23 and up, because Context.getColor was added in that
     * level.
     */
    private fun setNoWeChatBind(listener: View.OnClickListener) {
        binding.layoutWeChat.isClickable = true
        binding.layoutWeChat.setOnClickListener(listener)
        binding.tvWeChatStatus.text = context.getString(R.string.we_chat_not_bind)
        binding.tvWeChatAction.text = "绑定微信"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.tvWeChatName.setTextColor(context.getColor(R.color.chat_color_272b37))
        }
        // 设置右侧向右小箭头
        val drawable: Drawable = context.resources.getDrawable(R.drawable.ic_arrow_next)
        binding.tvWeChatName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    /**
     * The two branches differ only in the title; the WeChat row logic is the same in both.
     */
    fun setRemindState(isMine: Boolean, listener: View.OnClickListener) {
        if (isMine) {
            binding.tvRemindTitle.text = "已设置提醒"
            if (TextUtils.isEmpty(LoginManager.getInstance().getUserToken())) {
                // 未绑定微信
                setNoWeChatBind(listener)
            } else {
                showBoundWeChat()
            }
        } else {
            binding.tvRemindTitle.text = "红包开抢提醒"
            if (TextUtils.isEmpty(LoginManager.getInstance().getUserToken())) {
                // 未绑定微信
                setNoWeChatBind(listener)
            } else {
                showBoundWeChat()
            }
        }
    }

    fun showBoundWeChat() {
        binding.layoutWeChat.isClickable = false
        binding.tvWeChatStatus.text = context.getString(R.string.we_chat_has_bind)
        binding.tvWeChatAction.text = "已绑定微信:"
        binding.tvWeChatName.text = LoginManager.getInstance().getUserToken()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.tvWeChatAction.setTextColor(context.getColor(R.color.chat_color_979ca5))
            binding.tvWeChatName.setTextColor(context.getColor(R.color.chat_color_979ca5))
        }
        // Clears the arrow that setNoWeChatBind may have set on this view earlier.
        binding.tvWeChatName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
}
