package app.channel

import proto.PlatformType

/** Which product this build is and which channel it was shipped through. */
object AdConfig {
    /** This app is the LiuLiu (com.ll.llgame) product. */
    @JvmField
    var productType: PlatformType = PlatformType.PI_LiuLiu_APP

    @JvmField
    var channelId: Int = ChannelConfig.channelId

    /** The store's device token (PI_XXAppStore builds); empty when the store gave none. */
    @JvmField
    var deviceToken: String = ""

    /** The game id an ad deeplink opened the app for (0: none). */
    @JvmField
    var sessionTime: Long = 0

    /** The package name an ad deeplink opened the app for (empty: none). */
    @JvmField
    var userToken: String = ""

    /** The Mine tab's entrances the config enables (6 WeChat reminder, 8 rebates, 9 account recycling, 13 anti-fraud, 14 my chats, 15 my prizes, 16 account manager). */
    @JvmField
    var MINE_FRAGMENT_ENTRANCE_IDS: List<Int> = listOf(6, 8, 9, 13, 14, 15, 16)
}
