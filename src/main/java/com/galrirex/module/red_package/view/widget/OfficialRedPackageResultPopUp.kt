/*
 * Shows the result of opening an official red packet in a popup. setupContent inflates the layout,
 * then either calls requestAttachCancel when the attachment has no receivers list, or sends the
 * attachment through onOpened into setData. setData fills the reply chips, chooses between
 * showMessage and showReward by redPackageRewardType, and fills or clears gainRecordView.
 * reportEvent sends tracked events through ChatRouter, using fields read from the same payload,
 * both at setup and on a reply tap. binding exists only after setupContent, so every other method
 * that touches views needs it to have run first.
 */
package com.galrirex.module.red_package.view.widget

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.redpacket.manager.RedPacketManager
import app.chat.redpacket.model.MessageHolder
import app.chat.message.share.OfficialRedPacketAttachment
import app.chat.attachment.RedPacketAttachment
import app.chat.router.ChatRouter
import app.base.util.DensityUtils
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewOfficialRedPackageResultBinding

/**
 * 官方红包结果弹窗
 */
class OfficialRedPackageResultPopUp : BaseRedPackagePopUp {

    /**
     * Assigned in setupContent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewOfficialRedPackageResultBinding

    /**
     * Its payload is read at setup, in reportEvent, getRedPackageAttach and v(), and the payload's
     * receivers list decides whether any result is shown at all.
     */
    private val redPackageSource: MessageHolder<OfficialRedPacketAttachment>

    constructor(
        context: Context,
        params: MessageHolder<OfficialRedPacketAttachment>
    ) : super(context) {
        this.redPackageSource = params
    }

    override fun setupContent() {
        // Inflated with attachToRoot true, so the layout is added to u straight away.
        binding = ViewOfficialRedPackageResultBinding.inflate(
            LayoutInflater.from(context),
            u,
            true
        )

        // receivers is null when payload is null or when v() has cleared it, and then nothing is
        // shown; when receivers is non-null the payload is non-null too, which is why the !! below
        // cannot throw.
        if (redPackageSource.payload?.receivers == null) {
            requestAttachCancel()
        } else {
            onOpened(redPackageSource.payload!!)
        }

        bindCloseButton()
        // Event 2831 is sent on every setup, but reportEvent skips it unless gainMoney and tips
        // are both non-null.
        reportEvent(2831)
    }

    fun bindCloseButton() {
        binding.close.setOnClickListener {
            onCloseClick(this, it)
        }
    }

    private fun onCloseClick(popup: OfficialRedPackageResultPopUp, view: View) {
        popup.t()
    }

    /**
     * Sends eventId with gameId taken from gainMoney, groupName from tips and a fixed red packet
     * type, and returns without sending if either field is null.
     */
    fun reportEvent(eventId: Int) {
        val attach = redPackageSource.payload
        val gameId = attach?.gainMoney
        val groupName = attach?.tips
        if (gameId == null || groupName == null) return
        val builder = ChatRouter.lazyInstance.createBuilder()
        builder.addParam("gameId", gameId.toString())
        builder.addParam("groupName", groupName)
        builder.addParam("redPackageType", "官方红包")
        builder.send(eventId)
    }

    fun showMessage(attachment: OfficialRedPacketAttachment?, message: String) {
        binding.title.text = message
        binding.rewardContent.visibility = View.GONE
        binding.rewardIcon.visibility = View.GONE
        // The tip gets a 42 dp top gap here against 4 dp in showReward, because the reward row
        // above it is hidden.
        binding.tip.setPadding(0, DensityUtils.dpToPx(context, 42.0f), 0, 0)
        val model = attachment?.redPackageInfo
        if (model != null) {
            binding.tip.visibility = View.VISIBLE
            binding.tip.text = model.redPackageTip
            binding.tip.setTextSize(18.0f)
        } else {
            binding.tip.visibility = View.GONE
        }
    }

    /**
     * 显示领取到的奖励
     *
     * iconRes 为奖励图标资源，-1 表示不显示图标。
     *
     * redPackageRewardType:
     *   1、2 → 金额 = redPackageMoney / 100.0，显示为 ￥ 金额
     *   4 → 显示 +redPackageMoney
     *   5 → 显示礼包码 redPackageGiftCode
     *   其他 → 显示未知奖励提示
     */
    fun showReward(attachment: OfficialRedPacketAttachment?, iconRes: Int) {
        binding.title.text = "恭喜你获得群聊红包"
        // Both views are made visible first, since an earlier showMessage on these same views may
        // have hidden them.
        binding.rewardContent.visibility = View.VISIBLE
        binding.rewardIcon.visibility = View.VISIBLE
        // -1 comes from setData's else branch, for example a type 6 or missing info, and keeps the
        // icon hidden.
        if (iconRes == -1) {
            binding.rewardIcon.visibility = View.GONE
        } else {
            binding.rewardIcon.setImageResource(iconRes)
        }
        binding.tip.setPadding(0, DensityUtils.dpToPx(context, 4.0f), 0, 0)
        val model = attachment?.redPackageInfo
        if (model != null) {
            val tipView = binding.tip
            tipView.text = model.redPackageTip
            binding.tip.visibility = View.VISIBLE
        } else {
            binding.tip.visibility = View.GONE
        }
        // A second check on model picks the reward text; with no info the reward text is blanked
        // below.
        if (model != null) {
            val redPackageRewardType = model.redPackageRewardType
            if (redPackageRewardType == 1 || redPackageRewardType == 2) {
                // 金额单位为分，需要 /100
                val f2 = model.redPackageMoney / 100.0f
                val format = String.format("￥%.2f", f2)
                val spannableString = SpannableString(format)
                // AbsoluteSizeSpan with dip true sizes in dp, and flag 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE; for example, redPackageMoney 1234 gives "￥12.34", with
                // ￥ at 30 dp and "12.34" at 45 dp.
                spannableString.setSpan(AbsoluteSizeSpan(30, true), 0, 1, 33)
                spannableString.setSpan(
                    AbsoluteSizeSpan(45, true),
                    1,
                    format.length,
                    33
                )
                binding.rewardContent.text = spannableString
            } else if (redPackageRewardType == 4) {
                // 显示 +redPackageMoney
                val stringBuilder = StringBuilder("+")
                stringBuilder.append(model.redPackageMoney.toString())
                binding.rewardContent.text = stringBuilder
            } else if (redPackageRewardType == 5) {
                // 显示礼包码
                val format2 = String.format(
                    context.resources.getString(R.string.red_package_gift_reward),
                    model.redPackageGiftCode
                )
                // The gift code is shown by filling the red_package_gift_reward template with
                // redPackageGiftCode, as red 20 sp text with 17 dp side padding.
                binding.rewardContent.setTextColor(
                    context.resources.getColor(R.color.chat_color_fc564c)
                )
                binding.rewardContent.setTextSize(20.0f)
                binding.rewardContent.text = format2
                binding.rewardContent.setPadding(
                    DensityUtils.dpToPx(context, 17.0f),
                    DensityUtils.dpToPx(context, 7.0f),
                    DensityUtils.dpToPx(context, 17.0f),
                    DensityUtils.dpToPx(context, 3.0f)
                )
            } else {
                // Reached for any type other than 1, 2, 4 or 5 when info is present; it replaces
                // the tip set above with the unknown-reward tip and uses a 32 dp top padding
                // instead of 7 dp.
                binding.rewardContent.text = resources.getString(R.string.red_package_unknow_title)
                binding.rewardContent.setTextColor(
                    context.resources.getColor(R.color.chat_color_fc564c)
                )
                binding.rewardContent.setTextSize(20.0f)
                binding.rewardContent.setPadding(
                    DensityUtils.dpToPx(context, 17.0f),
                    DensityUtils.dpToPx(context, 32.0f),
                    DensityUtils.dpToPx(context, 17.0f),
                    DensityUtils.dpToPx(context, 3.0f)
                )
                binding.tip.visibility = View.VISIBLE
                binding.tip.text = resources.getString(R.string.red_package_unknow_tip)
            }
        } else {
            binding.rewardContent.text = ""
        }
    }

    /**
     * 只处理官方红包附件
     */
    override fun onOpened(redPackage: RedPacketAttachment) {
        // Other attachment types are ignored and the views stay as inflated.
        if (redPackage is OfficialRedPacketAttachment) {
            setData(redPackage)
        }
    }

    /**
     * 处理官方红包结果数据
     *
     * - redPackageReply（回复内容）→ 有数据才显示
     * - redPackageRewardType（奖励类型）→ 决定显示的结果和图标
     * - receivers（领取列表）→ 显示在底部
     */
    private fun setData(attachment: OfficialRedPacketAttachment?) {
        val arrayList = attachment?.redPackageInfo?.redPackageReply
        // isNullOrEmpty also covers a missing attachment or missing info, and then both the reply
        // title and the container are hidden.
        if (arrayList.isNullOrEmpty()) {
            binding.replyTitle.visibility = View.GONE
            binding.replyContainer.visibility = View.GONE
        } else {
            binding.replyTitle.visibility = View.VISIBLE
            binding.replyContainer.visibility = View.VISIBLE
            setReplyList(arrayList)
        }

        // A null type, from a missing attachment or info, falls to else, so showReward runs with
        // no icon and an empty reward text. Types 0 and 3 show a message, and types 1, 2, 4 and 5
        // each get their own icon.
        when (attachment?.redPackageInfo?.redPackageRewardType) {
            0 -> showMessage(attachment, "群聊红包已抢完")
            1 -> {
                showReward(attachment, R.drawable.icon_voucher_lucky_money)
            }
            2 -> {
                showReward(attachment, R.drawable.icon_welfare_coin_lucky_money)
            }
            3 -> showMessage(attachment, "群聊红包已失效")
            4 -> {
                showReward(attachment, R.drawable.icon_group_active_lucky_money)
            }
            5 -> {
                showReward(attachment, R.drawable.ic_red_package_gift_reward)
            }
            else -> showReward(attachment, -1)
        }

        val receivers = attachment?.receivers
        // When the list is empty, removeAllViews clears records left by an earlier setData before
        // the view is hidden.
        if (receivers != null && receivers.isNotEmpty()) {
            binding.gainRecordView.visibility = View.VISIBLE
            binding.gainRecordView.setData(receivers)
        } else {
            binding.gainRecordView.removeAllViews()
            binding.gainRecordView.visibility = View.GONE
        }
    }

    /**
     * 设置回复内容列表，最多显示 3 条
     */
    private fun setReplyList(contentList: ArrayList<String>) {
        if (contentList.isEmpty()) return

        // Clearing first stops repeated calls from stacking chips.
        binding.replyContainer.removeAllViews()
        contentList.forEachIndexed { index, content ->
            if (index > 2) return@forEachIndexed
            val textView = TextView(context).apply {
                gravity = Gravity.CENTER
                text = content
                setTextColor(context.resources.getColor(R.color.chat_color_ffffff_80))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f)
                setSingleLine()
                setPadding(
                    DensityUtils.dpToPx(context, 10.0f),
                    DensityUtils.dpToPx(context, 4.0f),
                    DensityUtils.dpToPx(context, 10.0f),
                    DensityUtils.dpToPx(context, 4.0f)
                )
                ellipsize = TextUtils.TruncateAt.END
                setBackgroundResource(R.drawable.bg_quick_reply_content)
                tag = this@OfficialRedPackageResultPopUp.tag
                // A tap passes this chip, whose text is the reply, to onCopyClick.
                setOnClickListener {
                    onCopyClick(this, this@OfficialRedPackageResultPopUp, it)
                }
            }
            binding.replyContainer.addView(textView)
        }
    }

    private fun onCopyClick(
        view: TextView,
        redPackageResultPopUp: OfficialRedPackageResultPopUp,
        clickedView: View
    ) {
        // The chip text goes to hostProxy.hasPermission only when a proxy is set; event 2832 and
        // t() run either way.
        val messageMenuListener = RedPacketManager.lazyInstance.hostProxy
        if (messageMenuListener != null) {
            messageMenuListener.hasPermission(
                view.text.toString()
            )
        }
        redPackageResultPopUp.reportEvent(2832)
        redPackageResultPopUp.t()
    }

    override fun getRedPackageAttach(): RedPacketAttachment? {
        return redPackageSource.payload
    }

    /**
     * After super.v(), this stops gainRecordView scrolling and sets receivers on the payload to
     * null, so a later setupContent that reads the same payload takes the requestAttachCancel
     * path.
     */
    override fun v() {
        super.v()
        binding.gainRecordView.stopScrolling()
        val attach = redPackageSource.payload
        attach?.receivers = null
    }
}
