package core.app.game.detail.ui.discount.model

import androidx.annotation.DrawableRes

/** What the discount-report row shows (icon, tip) and reports (the game). */
class ReportData {
    @DrawableRes
    var iconRes = 0
    var tipText = ""
    var appName = ""
    var pkgName = ""
}
