package banner

import app.proto.data.AdConfig2
import app.proto.data.JumpInfo
import app.util.BannerHandler
import common.util.AppContext
import proto.PlatformType

/**
 * The banner handler of each product (by product number): both open the banner as a banner tap
 * does (BannerHandler.handleBannerClick), its type and id as the jump type and target.
 */
object BannerHandlers {
    private val ROUTE = BannerJumpManager.Handler { info ->
        val banner = AdConfig2.newBuilder().setId(info.bannerId)
            .setJumpInfo(JumpInfo.newBuilder().setType(info.bannerType).setTargetId(info.bannerId.toLong()))
            .build()
        BannerHandler.handleBannerClick(AppContext.getCurrentContext(), banner)
        true
    }

    @JvmField
    val HANDLERS: Map<Int, BannerJumpManager.Handler> = mapOf(
        PlatformType.PI_LiuLiu_APP.number to ROUTE,
        PlatformType.PI_XXAppStore.number to ROUTE
    )
}
