/*
 * Binds a scrolling banner row for ContactUpdateMessage items. It builds the announcement text
 * from a string resource, bolds its opening characters, and makes a tap pass the item's state to
 * the banner adapter's proxy listener. Items of any other type leave the row as it was.
 */
package com.veltevio.chat_v2.module.announcement.view.holder

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderAnnounceScrollBinding
import com.veltevio.chat_v2.module.common.adapter.holder.ChatScrollBannerBaseHolder
import app.chat.adapter.AdapterItem
import app.chat.callback.ChatEventListener as ScrollBannerListener
import app.contact.info.ContactUpdateMessage

class AnnounceScrollHolder(itemView: View) :
    ChatScrollBannerBaseHolder(itemView) {
    private val binding: HolderAnnounceScrollBinding = HolderAnnounceScrollBinding.bind(itemView)

    override fun bind2(data: AdapterItem) {
        if (data is ContactUpdateMessage) {
            val cntMessage = data as ContactUpdateMessage
            val context: Context? = binding!!.getRoot().getContext()
            val message: String?
            if (TextUtils.isEmpty(cntMessage.primaryText)) {
                message = context!!.getResources()
                    .getString(R.string.chat_new_announce_scroll, cntMessage.secondaryText)
            } else {
                message = context!!.getResources()
                    .getString(R.string.chat_new_announce_scroll, cntMessage.primaryText)
            }
            val ss = SpannableString(message)
            // Bolds characters 0 to 4 of the formatted string, so the message must be at least
            // four characters long or setSpan throws.
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

            binding!!.announceText.setText(ss)
            // The proxy is read when the row is tapped, not when it is bound, so a listener set
            // later still gets the tap; with no proxy the tap does nothing.
            binding!!.announceLayout.setOnClickListener(View.OnClickListener setOnClickListener@{ _: View? ->
                val listener: ScrollBannerListener =
                    bannerAdapter.proxy
                        ?: return@setOnClickListener
                listener.setUnreadCount(data.state)
            })
        }
    }
}
