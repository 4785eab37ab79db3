package common.app.main.module.tab.data.style

/** Which look the bottom tabs have: the v2 style has rounded count badges. */
class MainTabStyleManager private constructor() {
    private var v2Style = false

    fun isV2Style(): Boolean = v2Style

    fun setV2Style(v2: Boolean) {
        v2Style = v2
    }

    companion object {
        private val instance = MainTabStyleManager()

        @JvmStatic
        fun getInstance(): MainTabStyleManager = instance
    }
}
