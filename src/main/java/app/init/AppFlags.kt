package app.init

/**
 * Product flags of this build (the LiuLiu app): which home, which entries and switches it shows.
 * The defaults are those of the main product; a build or a test may set them.
 */
object AppFlags {
    /** The alternate ("MaJia") home and its reduced screens. */
    @JvmField
    var isMajia = false

    /** No version check from banners. */
    @JvmField
    var disableUpdate = false

    @JvmField
    var hideUpdateEntry = false

    @JvmField
    var agreeProtocolByDefault = false

    @JvmField
    var hideAccountButton = false

    @JvmField
    var forbidGameJump = false

    @JvmField
    var hideDiscount = false

    @JvmField
    var isDebugMode = false

    @JvmField
    var isPreviewMode = false

    @JvmField
    var IS_LITE_MODE = false

    @JvmField
    var IS_WALLET_HIDDEN = false

    /** Game feed layout: 1 plain list, 2 ranking card first, 3 ranking card after the headers. */
    @JvmField
    var displayMode = 1

    @JvmField
    val rebateSwitch = Switch(true)

    @JvmField
    val entranceSwitch = EntranceSwitch(true)

    @JvmStatic
    fun getDisplayMode(): Int = displayMode

    @JvmStatic
    fun isRebateEnabled(): Boolean = rebateSwitch.isOn

    @JvmStatic
    fun isLoggedIn(): Boolean = UserInfoManager.getUserInfo().isLoggedIn()

    class Switch(@JvmField var isOn: Boolean)

    class EntranceSwitch(private var extraEntranceEnabled: Boolean) {
        fun isExtraEntranceEnabled(): Boolean = extraEntranceEnabled
    }
}
