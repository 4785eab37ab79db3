package shared.app.main.report.ids

/** Ids of reported events that the code names rather than writes as numbers. */
object ReportEventIds {
    const val VOUCHER_TIP_SHOW = 1847
    const val VOUCHER_TAG_CLICK = 1848
    const val MINE_TAB_ENTRANCE_REBATE = 2171
    const val MINE_TAB_ENTRANCE_ACCOUNT_MANAGER = 2172
    const val MINE_TAB_ENTRANCE_MY_CHAT = 2173
}
