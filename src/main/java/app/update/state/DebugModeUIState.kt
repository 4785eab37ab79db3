package app.update.state

/**
 * 除错模式状态类
 */
data class DebugModeUIState(
    val state: Int = 20
)
