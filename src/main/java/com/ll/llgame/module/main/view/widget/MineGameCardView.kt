package com.ll.llgame.module.main.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import proto.data.SoftDataProto

/** The welfare card of a Mine-tab game row: the vouchers the game has for the user; hidden without any. */
class MineGameCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setData(gameInfo: SoftDataProto?) {
        val count = gameInfo?.voucherCount ?: 0L
        visibility = if (count > 0) VISIBLE else GONE
        text = "${count}张代金券"
    }
}
