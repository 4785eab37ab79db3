package app.update.settings

import protocol.BannerResponse

/**
 * 检查更新结果
 */
data class CheckUpdateResult(val result: BannerResponse)
