/*
 * Fallback holder for message types without their own view: it shows the fixed
 * holder_chat_message_item_unknow layout inside a bubble and binds no message data.
 */
package com.veltevio.chat_v2.module.contact.view.viewholder

import android.view.View

import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.base.adapter.BaseMultiItemFetchLoadAdapter

import app.chat.message.holder.BaseMessageItemHolder

class MsgViewHolderUnknown(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) :
    BaseMessageItemHolder(adapter!!) {

    override val contentResId: Int
        get() = R.layout.holder_chat_message_item_unknow


    override fun leftBackground(): Int {
        return R.drawable.bg_chat_bubble_left
    }

    override fun rightBackground(): Int {
        return R.drawable.bg_share_message_right
    }

    /**
     * The layout is static, so there is nothing to fill per message.
     */
    override fun bindContentView() {

    }

    /**
     * No sub-view references are kept.
     */
    override fun bindSubView(subView: View) {

    }
}
