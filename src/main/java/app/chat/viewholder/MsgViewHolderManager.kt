/*
 * Process-wide holder that forwards view-holder lookups to whichever factory was set last; both
 * lookups return null until setFactory has been called.
 */
package app.chat.viewholder

import app.chat.message.holder.BaseMessageItemHolder
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 消息ViewHolder管理类，通过MsgViewHolderFactory获取消息对应的ViewHolder
 */
class MsgViewHolderManager private constructor() {
    companion object {
        /**
         * Kotlin lazy is synchronized by default, so the single instance is created once, on first
         * access to instance.
         */
        private val instanceLazy: Lazy<MsgViewHolderManager> = lazy { MsgViewHolderManager() }
        val instance: MsgViewHolderManager by instanceLazy
    }

    /**
     * 消息栏定制接口
     */
    private var factory: MsgViewHolderFactory? = null

    /**
     * 获取消息对应的ViewHolder
     */
    fun getViewHolderClasses(): List<Class<out BaseMessageItemHolder?>?>? {
        return factory?.getViewHolderClasses()
    }

    /**
     * 获取对应类型消息对应的ViewHolder类型
     */
    fun getViewHolderClass(message: IMMessage): Class<out BaseMessageItemHolder?>? {
        return factory?.getViewHolderClass(message)
    }

    fun setFactory(factory: MsgViewHolderFactory) {
        this.factory = factory
    }
}
