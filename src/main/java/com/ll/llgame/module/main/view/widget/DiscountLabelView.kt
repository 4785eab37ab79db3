/*
 * Shows a game's discount rate as white text on a label with a fixed fill colour and rounded
 * corners. Each setGameInfo call decides visibility, formats the rate with GameImageLoader and
 * builds a new background.
 */
package com.ll.llgame.module.main.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.base.util.DensityUtils
import proto.data.SoftDataProto
import shared.app.main.module.detail.helper.GameImageLoader

/** A game's discount ("8折") on a label with rounded corners; hidden when the game has none to show. */
class DiscountLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setTextColor(Color.WHITE)
    }

    fun setGameInfo(gameInfo: SoftDataProto?, cornerRadiusDp: Int) {
        val rate = gameInfo?.discount?.discountRate ?: 0f
        // Only a rate strictly between 0 and 1 shows: a missing discount defaults to 0 and hides,
        // so 0.8 shows while 0f and 1f hide.
        if (gameInfo == null || !gameInfo.isDiscountShown || rate <= 0f || rate >= 1f) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        text = GameImageLoader.formatDiscountRate(rate)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#FFFF6A3D"))
            // The radius is given in dp and converted to pixels for this view's display.
            cornerRadius = DensityUtils.dp2px(context, cornerRadiusDp.toFloat()).toFloat()
        }
    }
}
