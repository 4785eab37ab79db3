package app.main.tab

import com.ll.llgame.GameApplication
import com.shengxin.sxgame.R
import common.app.main.module.tab.data.MainTabData

/**
 * The home screen's bottom tabs. A tab id (HOME, 1..4) names a tab; its position is where it
 * stands among the tabs shown.
 */
class MainTab private constructor() {

    val tabs: List<MainTabData> by lazy {
        val res = GameApplication.instance.resources
        listOf(
            MainTabData(HOME, res.getString(R.string.main_tab_home), 0, R.drawable.ic_main_tab_home),
            MainTabData(COMMUNITY, res.getString(R.string.main_tab_community), 0, R.drawable.ic_main_tab_community),
            MainTabData(MESSAGE, res.getString(R.string.main_tab_message), 3, R.drawable.ic_main_tab_message),
            MainTabData(EXCHANGE, res.getString(R.string.main_tab_exchange), 0, R.drawable.ic_main_tab_exchange),
            MainTabData(MINE, res.getString(R.string.main_tab_mine), 0, R.drawable.ic_main_tab_mine)
        )
    }

    /** Position of the tab with this id among the tabs shown; the home tab's when it isn't shown. */
    fun getTabPosition(tabId: Int): Int {
        val pos = tabs.indexOfFirst { it.tabId == tabId }
        return if (pos >= 0) pos else 0
    }

    companion object {
        const val HOME = 0
        const val COMMUNITY = 1
        const val MESSAGE = 2
        const val EXCHANGE = 3
        const val MINE = 4

        private val instance = MainTab()

        @JvmStatic
        fun getInstance(): MainTab = instance
    }
}
