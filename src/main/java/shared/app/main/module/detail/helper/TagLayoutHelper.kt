package shared.app.main.module.detail.helper

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.base.util.DensityUtils
import com.shengxin.sxgame.R
import common.util.AppContext
import lib.game.app.module.main.model.LeaderBoardItemData
import shared.util.tools.ViewMeasure
import shared.util.tools.color.ColorUtil

/** The game tags shown under a game's name: their height and the rows they are laid in. */
object TagLayoutHelper {

    @JvmStatic
    fun getTagHeight(): Int = DensityUtils.dp2px(AppContext.getContext(), 15f)

    /**
     * Fills [tagLayout] (a vertical layout) with the game's tags, in rows [width] pixels wide, at most
     * [maxLines] rows; a tag that doesn't fit in the last row ends the list.
     */
    @JvmStatic
    fun bindTags(tagLayout: ViewGroup, item: LeaderBoardItemData, width: Int, maxLines: Int) {
        tagLayout.removeAllViews()
        val context = tagLayout.context
        val margin = DensityUtils.dp2px(context, 5f)
        var row: LinearLayout? = null
        var left = 0
        for (tag in item.gameInfo?.tagList ?: emptyList()) {
            val view = TextView(context)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            view.gravity = Gravity.CENTER
            view.setSingleLine()
            view.setPadding(margin, 0, margin, 0)
            view.text = tag.name
            view.setTextColor(ColorUtil.parseOrDefault(tag.textColor, context.resources.getColor(R.color.common_979ca5)))
            view.background = GradientDrawable().apply {
                setColor(ColorUtil.parseOrDefault(tag.backgroundColor, context.resources.getColor(R.color.color_f2f5f8)))
                cornerRadius = context.resources.getDimension(R.dimen.flow_layout_label_radius)
            }
            val tagWidth = ViewMeasure.measureWidth(view) + margin
            if (row == null || left + tagWidth > width) {
                if (tagLayout.childCount >= maxLines) return
                row = LinearLayout(context)
                tagLayout.addView(row)
                left = 0
            }
            row.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getTagHeight()).apply { rightMargin = margin })
            left += tagWidth
        }
    }
}
