package common.game.core.ui.view.widget.label

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.base.util.DensityUtils
import proto.data.MonthCardInfo

/** A label next to the user's name in the Mine tab: the month card (tappable) or the user's type. */
class UserLabelView(private val context: Context) {
    private val label = TextView(context)

    init {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        val padding = DensityUtils.dp2px(context, 4f)
        label.setPadding(padding, 0, padding, 0)
    }

    /** "月卡" when the card is active, "开通月卡" otherwise; a tap runs [onClick]. */
    fun setMonthCardLabel(info: MonthCardInfo, onClick: () -> Unit) {
        val active = info.status == 1
        label.text = if (active) info.name.ifEmpty { "月卡" } else "开通月卡"
        style(if (active) "#FFB8860B" else "#FF979CA5")
        label.setOnClickListener { onClick() }
    }

    fun setUserTypeLabel(userType: Int, userTypeName: String) {
        label.text = userTypeName
        style(if (userType > 0) "#FF2D7BE5" else "#FF979CA5")
    }

    fun getView(): View = label

    private fun style(color: String) {
        label.setTextColor(Color.parseColor(color))
        label.background = GradientDrawable().apply {
            setStroke(DensityUtils.dp2px(context, 1f), Color.parseColor(color))
            cornerRadius = DensityUtils.dp2px(context, 2f).toFloat()
        }
    }
}
