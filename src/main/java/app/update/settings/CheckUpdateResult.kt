package app.update.settings

import app.proto.data.BannerResponse

/**
 * 检查更新结果
 */
data class CheckUpdateResult(val result: BannerResponse)
