package app.update.state

/**
 * 检查更新状态类
 */
data class CheckUpdateUIState(
    val checkUpdateState: Int = 0
)
