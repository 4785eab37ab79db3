/*
 * Declares what a chat screen exposes to its caller: the presenter in use, whether input is
 * allowed, the session header from ContactInfo, scrolling, view lookup by id, loading, contact
 * status mode and attachment items.
 */
package app.chat.callback

import android.view.View
import app.chat.adapter.AdapterItem
import app.contact.info.ContactInfo
import java.util.ArrayList

//主要是关联ui 标题、资料、当前的消息状态
interface ChatFragmentView {
    //获取当前界面的presenter
    fun getPresenter(): MessagePresenter

    //设置是否可以发送消息
    fun setInputEnabled(can: Boolean)

    //设置顶部部分的数据
    fun setSessionHeader(info:ContactInfo)

    //滚动到底部
    fun scrollToBottom()

    fun getViewById(id: Int): View?

    fun hideLoading()

    //设置当前联系人收到消息的状态
    fun setStatusMode(status: Int)

    //设置当前联系人所拥有的功能
    fun setAttachmentItems(attachments: ArrayList<AdapterItem>)
}
