package app.update.state

/**
 * 渠道状态类
 */
data class ChannelUIState(
    val state: Int = 10
)
