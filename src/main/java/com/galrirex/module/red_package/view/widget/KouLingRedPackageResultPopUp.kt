/*
 * Shows the outcome of a red packet described by a CustomLocalKouLingRecordAttachment, inside a
 * popup built on BaseRedPackagePopUp. setupContent inflates the shared binding and wires the close
 * button, so it has to run before anything else touches the views. When the base class passes an
 * attachment to onOpened, setData fills three areas in turn: the quick-reply chips, a reward or
 * status block chosen by redPackageRewardType, and the list of receivers. reportEvent reads the
 * popup's own paramsHolder payload, not the attachment given to onOpened.
 */
package com.galrirex.module.red_package.view.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.chat.message.share.CustomLocalKouLingRecordAttachment
import app.chat.attachment.RedPacketAttachment
import app.chat.router.ChatRouter
import app.base.util.DensityUtils
import app.redpacket.manager.RedPacketManager
import app.chat.redpacket.model.MessageHolder
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewAppKouLingRedPackageResultBinding

class KouLingRedPackageResultPopUp(
    context: Context,
    val paramsHolder: MessageHolder<CustomLocalKouLingRecordAttachment>,
) : BaseRedPackagePopUp(context) {

    lateinit var binding: ViewAppKouLingRedPackageResultBinding

    /**
     * Every branch sets visibility explicitly, so calling this again with different data never
     * leaves views from an earlier call showing; a null data hides the replies and receivers and
     * falls into the else reward branch.
     */
    private fun setData(data: CustomLocalKouLingRecordAttachment?) {
        // A null list and an empty list are treated the same, so setReplyList only ever gets a
        // non-empty list from here.
        if (data?.redPackageInfo?.redPackageReply == null || data.redPackageInfo?.redPackageReply!!.isEmpty()) {
            binding.replyTitle.visibility = View.GONE
            binding.replyContainer.visibility = View.GONE
        } else {
            binding.replyTitle.visibility = View.VISIBLE
            binding.replyContainer.visibility = View.VISIBLE
            setReplyList(data.redPackageInfo?.redPackageReply!!)
        }
        // Types 0 and 3 show a status text instead of an amount; 1, 2, 4 and 5 pick a matching
        // icon; any other value, null included, passes -1 so showRewardView hides the icon.
        when (data?.redPackageInfo?.redPackageRewardType) {
            0 -> {
                showStatusMessage(data, "口令红包已抢完")
            }
            1 -> {
                showRewardView(data, R.drawable.icon_voucher_lucky_money)
            }
            2 -> {
                showRewardView(data, R.drawable.icon_welfare_coin_lucky_money)
            }
            3 -> {
                showStatusMessage(data, "群聊红包已失效")
            }
            4 -> {
                showRewardView(data, R.drawable.icon_group_active_lucky_money)
            }
            5 -> {
                showRewardView(data, R.drawable.ic_red_package_gift_reward)
            }
            else -> {
                showRewardView(data, -1)
            }
        }
        // 设置抢过的用户列表数据
        if (data?.receivers == null || data.receivers!!.isEmpty()) {
            // Removing the old rows, not just hiding the view, means a later non-empty call starts
            // from an empty list.
            binding.gainRecordView.removeAllViews()
            binding.gainRecordView.visibility = View.GONE
        } else {
            binding.gainRecordView.visibility = View.VISIBLE
            binding.gainRecordView.setData(data.receivers!!)
        }
    }

    /**
     * Builds one single-line, end-ellipsized TextView chip per reply, sized in sp and padded in dp
     * so the chips scale with the device settings.
     */
    private fun setReplyList(contentList: ArrayList<String>) {
        if (contentList.isEmpty()) return
        // Clears chips from an earlier call, otherwise reopening would append duplicates.
        binding.replyContainer.removeAllViews()
        var i = 0
        for (reply in contentList) {
            // at most three quick replies are shown
            if (i > 2) break
            val itemView = TextView(context)
            itemView.gravity = Gravity.CENTER
            itemView.text = reply
            itemView.setTextColor(context.resources.getColor(R.color.chat_color_ffffff_80))
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
            itemView.setSingleLine()
            itemView.setPadding(
                DensityUtils.dp2px(context, 10f),
                DensityUtils.dp2px(context, 4f),
                DensityUtils.dp2px(context, 10f),
                DensityUtils.dp2px(context, 4f)
            )
            itemView.ellipsize = TextUtils.TruncateAt.END
            itemView.setBackgroundResource(R.drawable.bg_quick_reply_content)
            // Copies this popup's own tag onto each chip.
            itemView.tag = tag
            itemView.setOnClickListener {
                // The tapped chip's text goes to the host proxy, and only when hostProxy is
                // non-null; the event is reported and t() is called either way.
                RedPacketManager.lazyInstance.hostProxy?.hasPermission(itemView.text.toString())
                reportEvent(2832)
                t()
            }
            binding.replyContainer.addView(itemView)
            i++
        }
    }

    override fun setupContent() {
        // The binding is attached to the popup's inner container (u). setData and onDestroy read the lateinit
        // binding, so they throw if they run before this.
        binding = ViewAppKouLingRedPackageResultBinding.inflate(
            LayoutInflater.from(context),
            u,
            true
        )
        requestAttachCancel()
        setClickListeners()
    }

    fun setClickListeners() {
        binding.closeButton.setOnClickListener { t() }
    }

    /**
     * Sends the event only when the payload, its gainMoney and its tips are all non-null, with
     * gainMoney sent as "gameId" and tips as "groupName"; if any is null, nothing is sent.
     */
    fun reportEvent(type: Int) {
        paramsHolder.payload?.gainMoney?.let { gameId ->
            paramsHolder.payload?.tips?.let { groupName ->
                val builder = ChatRouter.lazyInstance.createBuilder()
                builder.addParam("gameId", gameId.toString())
                builder.addParam("groupName", groupName)
                builder.addParam("redPackageType", "口令红包")
                builder.send(type)
            }
        }
    }

    /**
     * Status layout: the amount, icon and title are hidden, and the tip moves down 30dp in larger
     * bold text to fill the space.
     */
    fun showStatusMessage(data: CustomLocalKouLingRecordAttachment?, content: String?) {
        binding.statusText.text = content
        binding.rewardAmountText.visibility = View.GONE
        binding.rewardIcon.visibility = View.GONE
        binding.titleText.visibility = View.GONE
        binding.tipText.setPadding(0, DensityUtils.dp2px(context, 30f), 0, 0)
        if (data?.redPackageInfo != null) {
            binding.tipText.visibility = View.VISIBLE
            binding.tipText.text = data.redPackageInfo?.redPackageTip
            binding.tipText.setTextSize(18f)
            binding.tipText.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            binding.tipText.visibility = View.GONE
        }
    }

    /**
     * Reward layout: the icon, title, tip and amount text are each set from data, and each is
     * hidden when its value is missing.
     */
    fun showRewardView(data: CustomLocalKouLingRecordAttachment?, imageResId: Int) {
        binding.statusText.text = "恭喜你获得口令红包"
        binding.rewardAmountText.visibility = View.VISIBLE
        binding.rewardIcon.visibility = View.VISIBLE
        // -1 marks "no icon", so no image resource is looked up for it.
        if (imageResId == -1) binding.rewardIcon.visibility = View.GONE else binding.rewardIcon.setImageResource(imageResId)
        // The tip sits 5dp below the amount here, against 30dp in the status layout, and the text
        // size and typeface are reset because showStatusMessage may have changed them.
        binding.tipText.setPadding(0, DensityUtils.dp2px(context, 5f), 0, 0)
        if (data?.redPackageInfo != null) {
            binding.tipText.text = data.redPackageInfo?.redPackageTip
            binding.tipText.setTextSize(12f)
            binding.tipText.visibility = View.VISIBLE
            binding.tipText.setTypeface(Typeface.DEFAULT)
        } else {
            binding.tipText.visibility = View.GONE
        }
        if (TextUtils.isEmpty(data?.title)) {
            binding.titleText.visibility = View.GONE
        } else {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = data!!.title
        }
        if (data?.redPackageInfo != null) {
            when (data.redPackageInfo?.redPackageRewardType) {
                4 -> {
                    // The raw value is shown with a plus sign, with no scaling: redPackageMoney 50
                    // gives "+50".
                    val text = "+${data.redPackageInfo!!.redPackageMoney.toString()}"
                    binding.rewardAmountText.text = text
                }
                1, 2 -> {
                    // The amount is divided by 100 and kept to two decimals: redPackageMoney 1234
                    // gives "￥12.34".
                    val text =
                        String.format("￥%.2f", data.redPackageInfo!!.redPackageMoney / 100f)
                    val ssb = SpannableString(text)
                    // AbsoluteSizeSpan with dip set to true sizes the currency sign at 30dp and
                    // the digits from index 1 on at 45dp.
                    ssb.setSpan(AbsoluteSizeSpan(30, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(
                        AbsoluteSizeSpan(45, true),
                        1,
                        text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.rewardAmountText.text = ssb
                }
                5 -> {
                    // The gift code goes into the red_package_gift_reward format string; the text
                    // is then shown larger, in a different colour and with its own padding.
                    val text = String.format(
                        context.resources.getString(R.string.red_package_gift_reward),
                        data.redPackageInfo!!.redPackageGiftCode
                    )
                    binding.rewardAmountText.setTextColor(context.resources.getColor(R.color.chat_color_fc564c))
                    binding.rewardAmountText.setTextSize(20f)
                    binding.rewardAmountText.text = text
                    binding.rewardAmountText.setPadding(
                        DensityUtils.dp2px(context, 17f),
                        DensityUtils.dp2px(context, 7f),
                        DensityUtils.dp2px(context, 17f),
                        DensityUtils.dp2px(context, 3f)
                    )
                }
                else -> {
                    // For an unknown reward type, fixed title and tip strings replace the amount,
                    // with 32dp of top padding in place of the icon space.
                    binding.rewardAmountText.text = resources.getString(R.string.red_package_unknow_title)
                    binding.rewardAmountText.setTextColor(context.resources.getColor(R.color.chat_color_fc564c))
                    binding.rewardAmountText.setTextSize(20f)
                    binding.rewardAmountText.setPadding(
                        DensityUtils.dp2px(context, 17f),
                        DensityUtils.dp2px(context, 32f),
                        DensityUtils.dp2px(context, 17f),
                        DensityUtils.dp2px(context, 3f)
                    )
                    binding.tipText.visibility = View.VISIBLE
                    binding.tipText.text = resources.getString(R.string.red_package_unknow_tip)
                }
            }
        } else {
            // Without redPackageInfo no amount can be shown, so any text left from an earlier call
            // is cleared.
            binding.rewardAmountText.text = ""
        }
    }

    /**
     * Hands the base class the attachment that came in with the message holder.
     */
    override fun getRedPackageAttach(): RedPacketAttachment? {
        return paramsHolder.payload
    }

    /**
     * Attachments of any other type are ignored and leave the views as they are.
     */
    override fun onOpened(data: RedPacketAttachment) {
        if (data is CustomLocalKouLingRecordAttachment) {
            setData(data)
        }
    }

    /**
     * Scrolling in the receivers list is stopped before the base teardown; it needs setupContent
     * to have run first.
     */
    override fun onDestroy() {
        binding.gainRecordView.stopScrolling()
        super.onDestroy()
    }
}
