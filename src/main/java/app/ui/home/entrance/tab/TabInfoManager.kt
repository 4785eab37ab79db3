package app.ui.home.entrance.tab

import proto.TabInfo

/** Holds the home tab info the start-up config sends (InitDataCallback). */
class TabInfoManager private constructor() {
    var tabInfo: TabInfo? = null
        private set

    fun updateTabInfo(info: TabInfo) {
        tabInfo = info
    }

    companion object {
        private val instance = TabInfoManager()

        @JvmStatic
        fun getInstance(): TabInfoManager = instance
    }
}
