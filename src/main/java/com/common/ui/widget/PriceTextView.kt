package com.common.ui.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A price text ("¥12") whose leading ¥ sign is drawn at its own size. */
class PriceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var symbolSize = 0

    /** The ¥ sign's size in pixels (0: the text's size). */
    fun setRMBSymbolSize(px: Int) {
        symbolSize = px
        text = text?.toString()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (symbolSize > 0 && text != null && text.startsWith("\u00A5")) {
            val span = SpannableString(text)
            span.setSpan(AbsoluteSizeSpan(symbolSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            super.setText(span, BufferType.SPANNABLE)
        } else {
            super.setText(text, type)
        }
    }
}
