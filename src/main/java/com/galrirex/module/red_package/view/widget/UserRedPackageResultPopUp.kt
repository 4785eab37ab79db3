/*
 * Shows the outcome of a user red packet in a popup. setupContent inflates the layout and checks
 * the holder's payload. If the payload or its receivers list is null, it requests a cancel;
 * otherwise it passes the payload to onOpened and then setData. setData picks setRewardView or
 * setGainNoneView by redPackageRewardType. It also fills the avatar, nickname, greetings, up to
 * three reply chips and the receivers record list. binding is only usable after setupContent, and
 * trackEvent sends analytics through ChatRouter only when the payload carries both gainMoney and
 * tips.
 */
package com.galrirex.module.red_package.view.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.base.util.DensityUtils
import app.chat.attachment.RedPacketAttachment
import app.chat.message.share.RedPackageMsgUser
import app.chat.redpacket.model.MessageHolder
import app.chat.router.ChatRouter
import app.redpacket.manager.RedPacketManager
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewUserRedPackageResultBinding
import com.veltevio.chat_v2.module.red_package.model.RedPackageInfoModel
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup

/**
 * 用户红包结果 - 弹窗
 */
class UserRedPackageResultPopUp(context: Context, @JvmField val params: MessageHolder<RedPackageMsgUser>) :
    BaseRedPackagePopUp(context) {

    /**
     * Assigned only in setupContent, so calling setData, setRewardView, v() or the click handlers
     * before setupContent throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewUserRedPackageResultBinding

    override fun setupContent() {
        // attachToParent is true, so the inflated layout is added to the container by inflate
        // itself.
        binding = ViewUserRedPackageResultBinding.inflate(LayoutInflater.from(context), u, true)
        val payload = params.payload
        // A cancel is requested here, but click listeners are still bound and the 2831 event is
        // still attempted.
        if (payload == null || payload.receivers == null) {
            requestAttachCancel()
        } else {
            onOpened(payload)
        }
        bindClickListeners()

        trackEvent(2831)
    }

    override fun getRedPackageAttach(): RedPacketAttachment? = params.payload

    /**
     * Clearing receivers means that running setupContent again with this same params object would
     * take the cancel branch.
     */
    override fun v() {
        super.v()
        binding.gainRecordView.stopScrolling()
        params.payload?.receivers = null
    }

    /**
     * Only RedPackageMsgUser payloads fill the views; any other attachment type leaves the layout
     * as inflated.
     */
    override fun onOpened(redPackage: RedPacketAttachment) {
        if (redPackage is RedPackageMsgUser) {
            setData(redPackage)
        }
    }

    /**
     * Each null field hides its view, except the avatar, which falls back to the default head
     * drawable. Nothing here makes a hidden nickname or greetings view visible again.
     */
    private fun setData(user: RedPackageMsgUser?) {
        user?.userIcon?.let {
            binding.ivAvatar.setImage(it, R.drawable.ic_chat_default_head)
        } ?: binding.ivAvatar.setImageResource(R.drawable.ic_chat_default_head)

        user?.nickname?.let {
            binding.tvNickname.text = it
        } ?: apply {
            binding.tvNickname.visibility = View.GONE
        }

        user?.greetings?.let {
            binding.tvGreetings.text = it
        } ?: apply {
            binding.tvGreetings.visibility = View.GONE
        }

        // Both a null list and an empty list hide the reply title and container, so setReplyList
        // only ever gets a non-empty list from here.
        user?.redPackageInfo?.redPackageReply?.let {
            if (it.isNotEmpty()){
                binding.replyTitle.visibility = View.VISIBLE
                binding.replyContainer.visibility = View.VISIBLE
                setReplyList(it)
            }else{
                binding.replyTitle.visibility = View.GONE
                binding.replyContainer.visibility = View.GONE
            }
        } ?: apply {
            binding.replyTitle.visibility = View.GONE
            binding.replyContainer.visibility = View.GONE
        }

        // Types 1, 2 and 4 get an icon and types 0 and 3 get the no-gain layout. Any other value,
        // including null when user or redPackageInfo is null, reaches setRewardView with -1, which
        // hides the icon.
        when (user?.redPackageInfo?.redPackageRewardType) {
            1 ->
                setRewardView(redPackage = user, iconRes = R.drawable.icon_voucher_lucky_money)
            2 ->
                setRewardView(redPackage = user, iconRes = R.drawable.icon_welfare_coin_lucky_money)
            0,
            3 ->
                setGainNoneView(redPackage = user)
            4 ->
                setRewardView(redPackage = user, iconRes = R.drawable.icon_group_active_lucky_money)
            else ->
                setRewardView(redPackage = user, iconRes = -1)
        }

        // Both a null and an empty receivers list clear and hide the record view. This keeps stale
        // rows from an earlier bind from showing.
        user?.receivers?.let {
            if (it.isNotEmpty()){
                binding.gainRecordView.visibility = View.VISIBLE
                binding.gainRecordView.setData(it)
            }else{
                binding.gainRecordView.removeAllViews()
                binding.gainRecordView.visibility = View.GONE
            }
        } ?: apply {
            binding.gainRecordView.removeAllViews()
            binding.gainRecordView.visibility = View.GONE
        }

    }

    fun setRewardView(redPackage: RedPackageMsgUser?, iconRes: Int) {
        binding.tvMoney.visibility = View.VISIBLE
        binding.ivRewardIcon.visibility = View.VISIBLE
        // -1 serves as the "no icon" marker; any other value is treated as a drawable resource id.
        if(iconRes == -1) binding.ivRewardIcon.visibility = View.GONE else binding.ivRewardIcon.setImageResource(iconRes)

        // Tip gets only 4dp of top padding here, versus 42dp in setGainNoneView, because the
        // amount row sits above it.
        binding.tvTip.setPadding(0, DensityUtils.dp2px(context, 4f), 0, 0)
        val redPackageInfo: RedPackageInfoModel? = redPackage?.redPackageInfo
        redPackageInfo?.let {
            binding.tvTip.text = it.redPackageTip
            binding.tvTip.setTextSize(12f)
            binding.tvTip.visibility = View.VISIBLE
        } ?: apply {
            binding.tvTip.visibility = View.GONE
        }

        if (redPackageInfo != null) {
            // tvMoney formatting depends on the type: 1 and 2 get a scaled amount, 4 gets the raw
            // number, and anything else gets the unknown-reward text.
            when (redPackageInfo.redPackageRewardType) {
                1,
                2 -> {

                    // The stored amount is divided by 100 and shown with two decimals; for
                    // example, 1234 becomes 12.34 after the one-character symbol.
                    val money: Float = redPackageInfo.redPackageMoney / 100f
                    val str = String.format("\uffe5%.2f", money)
                    val style = SpannableString(str)
                    // Span 0..1 covers exactly the symbol and 1..length covers the digits; both
                    // sizes are in dp because the second argument is true.
                    style.setSpan(AbsoluteSizeSpan(30, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 货币符号
                    style.setSpan(AbsoluteSizeSpan(45, true), 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 数字
                    binding.tvMoney.text = style
                }
                4 -> {
                    // No scaling here; for example, a stored 50 is shown as "+50".
                    binding.tvMoney.text = "+" + redPackageInfo.redPackageMoney.toString()
                }
                else -> {
                    // This path overwrites the tip text set above with the unknown-reward tip and
                    // also changes tvMoney's colour, size and padding.
                    binding.tvMoney.text = resources.getString(R.string.red_package_unknow_title)
                    binding.tvMoney.setTextColor(context.resources.getColor(R.color.chat_color_fc564c))
                    binding.tvMoney.setTextSize(20f)
                    binding.tvMoney.setPadding(
                        DensityUtils.dp2px(context, 17f),
                        DensityUtils.dp2px(context, 32f),
                        DensityUtils.dp2px(context, 17f),
                        DensityUtils.dp2px(context, 3f)
                    )

                    binding.tvTip.visibility = View.VISIBLE
                    binding.tvTip.text = resources.getString(R.string.red_package_unknow_tip)
                }
            }
        } else {
            // The tip was already hidden above when redPackageInfo is null, so the amount row ends
            // up empty.
            binding.tvMoney.text = ""
        }
    }
    
    /**
     * Used for types 0 and 3. The amount and icon are hidden, and the tip moves down 42dp and
     * grows to 18sp to fill the space.
     */
    private fun setGainNoneView(redPackage: RedPackageMsgUser?){
        binding.tvMoney.visibility = View.GONE
        binding.ivRewardIcon.visibility = View.GONE
        binding.tvTip.setPadding(0, DensityUtils.dp2px(context, 42f), 0, 0)
        val redPackageInfo: RedPackageInfoModel? = redPackage?.redPackageInfo
        redPackageInfo?.let {
            binding.tvTip.visibility = View.VISIBLE
            binding.tvTip.text = it.redPackageTip
            binding.tvTip.setTextSize(18f)
        }?: apply {
            binding.tvTip.visibility = View.GONE
        }
    }

    /**
     * Existing chips are removed first so that repeated calls do not stack them.
     */
    private fun setReplyList(contentList: ArrayList<String>) {
        if (contentList.isEmpty()) return
        binding.replyContainer.removeAllViews()
        contentList.forEachIndexed { index, content ->
            if (index > 2) return@forEachIndexed
            val tag = TextView(context).also {
                it.gravity = Gravity.CENTER
                it.text = content
                it.setTextColor(context.resources.getColor(R.color.chat_color_ffffff_80))
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                it.isSingleLine = true
                it.setPadding(
                    DensityUtils.dp2px(context, 10f),
                    DensityUtils.dp2px(context, 4f),
                    DensityUtils.dp2px(context, 10f),
                    DensityUtils.dp2px(context, 4f))
                it.ellipsize = TextUtils.TruncateAt.END
                it.setBackgroundResource(R.drawable.bg_quick_reply_content)
                // Each chip carries the popup's own tag.
                it.tag = this@UserRedPackageResultPopUp.tag
            }
            tag.setOnClickListener {
                // The chip text goes to the host proxy only when a proxy exists. The tracking
                // event and t() run either way.
                val proxy = RedPacketManager.lazyInstance.hostProxy
                proxy?.hasPermission(tag.text.toString())
                //打点用户自定义回复内容
                trackEvent(2832)
                t()
            }
            binding.replyContainer.addView(tag)
        }
    }

    fun bindClickListeners() {
        binding.btnClose.setOnClickListener {
            t()
        }

        binding.btnRule.setOnClickListener {
            trackEvent(2847)
            val builder = XPopup.Builder(context)
            builder.d(true)
            builder.h(true)
            val rulePopUp: BasePopupView = RedPackageRulePopUp(context)
            // The rule popup is handed to the builder through a() before N() is called on it.
            builder.a(rulePopUp)
            rulePopUp.N()
        }
    }

    /**
     * Both gainMoney and tips must be non-null, or nothing is sent. They go out as gameId and
     * groupName, along with a fixed redPackageType label.
     */
    fun trackEvent(event: Int) {
        val payload = params.payload
        val id = payload?.gainMoney
        val tips = payload?.tips
        if (id == null || tips == null) {
            return
        }
        val builder = ChatRouter.getLazyInstance().createBuilder()
        builder.addParam("gameId", id.toString())
        builder.addParam("groupName", tips)
        builder.addParam("redPackageType", "用户红包")
        builder.send(event)
    }

}
