/*
 * Shows a local record item for a KouLing packet, with the first occurrence of a fixed keyword
 * colored, and opens KouLingRedPackageResultPopUp for the record when tapped. The attachment is
 * read from the message in bindSubView, so bindContentView and onItemClick use whatever was cached
 * there.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import app.chat.message.holder.BaseMessageItemHolder
import app.chat.message.share.CustomLocalKouLingRecordAttachment
import com.galrirex.module.red_package.view.widget.KouLingRedPackageResultPopUp
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter
import com.veltevio.chat_v2.databinding.HolderGameSdkKouLingRecordBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import app.chat.redpacket.model.MessageHolder

/**
 * 本地口令红包发送记录
 */
class MsgViewHolderLocalKouLingRecord(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : BaseMessageItemHolder(adapter) {
    private var subBinding: HolderGameSdkKouLingRecordBinding? = null
    /**
     * Stays null when the message holds another attachment type, and then bindContentView and
     * onItemClick do nothing.
     */
    private var kouLingRecordAttachment: CustomLocalKouLingRecordAttachment? = null

    override val contentResId: Int get() {
        return R.layout.holder_game_sdk_kou_ling_record
    }

    override fun bindSubView(subView: View) {
        subBinding = HolderGameSdkKouLingRecordBinding.bind(subView)
        val attachment = message.getAttachment()
        if (attachment is CustomLocalKouLingRecordAttachment) {
            kouLingRecordAttachment = attachment
        }
    }

    override fun bindContentView() {
        if (subBinding != null && kouLingRecordAttachment != null){
            val keyword = "口令红包"
            // Only the first match is colored: if the keyword starts at index 2, the span covers 2
            // until 6, its four characters.
            val indexOf = kouLingRecordAttachment!!.text.indexOf(keyword)
            val string = kouLingRecordAttachment!!.text

            val ssb = SpannableString(string)
            if (indexOf != -1){
                val ds = Color.parseColor("#FC564C");
                // SPAN_EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge of the span
                // uncolored.
                ssb.setSpan(ForegroundColorSpan(ds),indexOf, indexOf+keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            subBinding!!.recordText.text = ssb
        }

    }

    override val isMiddleItem: Boolean get() {
       return true
    }

    override fun onItemClick() {
        val kouLingRecordAttachment = kouLingRecordAttachment ?: return


        // The popup receives the attachment wrapped as the payload of a MessageHolder, not the
        // attachment itself.
        val message = MessageHolder<CustomLocalKouLingRecordAttachment>()
        message.payload = kouLingRecordAttachment
        val builder = XPopup.Builder(subBinding!!.root.context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .d(false)
            .h(true)
        val popupView: BasePopupView = KouLingRedPackageResultPopUp(subBinding!!.root.context, message)
        builder.a(popupView)
        popupView.N()
    }

    /**
     * Returns true for every long press and does nothing else.
     */
    override fun onItemLongClick(): Boolean {
       return true
    }

}
