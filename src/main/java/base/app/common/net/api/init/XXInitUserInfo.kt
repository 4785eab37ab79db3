package base.app.common.net.api.init

/** Per-user switches of the start-up config. */
class XXInitUserInfo private constructor() {
    /** Whether the login pages show the float ("QQ show") sign-in entry; off until the config turns it on. */
    var isQQShowLoginFloatEntrance = false

    companion object {
        private val holder by lazy { XXInitUserInfo() }

        @JvmStatic
        fun getInstance(): XXInitUserInfo = holder
    }
}
