/*
 * Shows a red-package reservation notice. bindSubView attaches the view binding and captures the
 * message's attachment. bindContentView turns the attachment's timestamp into month, day and date
 * strings, fills them into the attachment's own notice template, and shows the result as HTML.
 * bindContentView draws nothing unless bindSubView has already set both fields.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.view.View
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderRedPackageReservationBinding
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.CustomRedPackageNoticeAttachment
import app.util.StringFormatter
import app.util.TimeUtils
import java.util.Calendar

class MsgViewHolderRedPackageReservation(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : BaseMessageItemHolder(adapter) {
    private var subBinding: HolderRedPackageReservationBinding? = null
    var reservationAttachment: CustomRedPackageNoticeAttachment? = null
    override fun bindContentView() {
        // The local binding is the sub-binding; this.binding below is the holder's own binding,
        // used only for its context.
        val binding = subBinding
        val attachment = reservationAttachment
        if (binding == null || attachment == null) {
            return
        }
        val context = this.binding.root.context
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = attachment.time
        // Calendar months start at 0, so a March timestamp gives MONTH 2 and the string "3"; each
        // value is wrapped in the same time_notify format.
        val month = StringFormatter.format(context.getString(R.string.time_notify), (calendar[Calendar.MONTH] + 1).toString())
        val day = StringFormatter.format(context.getString(R.string.time_notify), calendar[Calendar.DATE].toString())
        val date = TimeUtils.formatDate(attachment.time)
        val time = StringFormatter.format(context.getString(R.string.time_notify), date.toString())
        // The template receives month, day and time, in that order.
        val provider = StringFormatter.format(attachment.noticeTemplate, month, day, time)
        binding.contentText.text = StringFormatter.fromHtml(provider)
    }

    override fun bindSubView(subView: View) {
        subBinding = HolderRedPackageReservationBinding.bind(subView)
        if (message.attachment is CustomRedPackageNoticeAttachment) {
            reservationAttachment = message.attachment as CustomRedPackageNoticeAttachment
        }
    }

    override val contentResId: Int get() {
        return R.layout.holder_red_package_reservation
    }

    override val isUserBubble: Boolean get() {
        return false
    }

    /**
     * Every long press returns true without doing anything else.
     */
    override fun onItemLongClick(): Boolean {
        return true
    }

}
