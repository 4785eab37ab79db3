package app.lib.share

import com.veltevio.share.model.ShareParams
import share.callback.ShareResult
import share.sdk.SocialShareSdk

/**
 * Shares on a channel (1 WeChat, 2 WeChat Moments, 3 QQ Zone, 4 QQ, 5 a friend in the app) through
 * the social SDKs and tells the params' listener how it ended.
 */
class ShareManager private constructor() {

    fun share(params: ShareParams, channel: Int) {
        val code = SocialShareSdk.share(channel, params.type, params.url, params.title, params.content)
        params.listener?.onResult(ShareResult(code, channel))
    }

    companion object {
        const val CHANNEL_WECHAT = 1
        const val CHANNEL_MOMENTS = 2
        const val CHANNEL_QZONE = 3
        const val CHANNEL_QQ = 4
        const val CHANNEL_FRIEND = 5

        private val instance = ShareManager()

        @JvmStatic
        fun getInstance(): ShareManager = instance

        @JvmStatic
        fun getChannelName(channel: Int): String = when (channel) {
            CHANNEL_WECHAT -> "微信"
            CHANNEL_MOMENTS -> "朋友圈"
            CHANNEL_QZONE -> "QQ空间"
            CHANNEL_QQ -> "QQ"
            CHANNEL_FRIEND -> "好友"
            else -> "未知"
        }

        /** The channel as web pages number it (the same numbers). */
        @JvmStatic
        fun getChannelId(channel: Int): Int = channel
    }
}
