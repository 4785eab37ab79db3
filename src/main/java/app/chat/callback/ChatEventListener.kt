package app.chat.callback

import com.netease.nimlib.sdk.msg.model.IMMessage

//聊天界面相关的监听
interface ChatEventListener {
    //滚动到底部
    fun onScrollToBottom()

    //显示提示消息
    fun showTip(tip:String, duration:Int)

    //隐藏键盘
    fun hideInputPanel()

    //设置未读消息
    fun setUnreadCount(count:Int)

    //监听消息删除
    fun onMessageDeleted(message: IMMessage)
}
