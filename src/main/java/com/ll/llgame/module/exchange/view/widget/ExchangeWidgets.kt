/*
 * Holds two small views used by the account screens: a price text whose leading ¥ sign gets its
 * own size, and a one-button layout whose text and tap action are set together.
 */
package com.ll.llgame.module.exchange.view.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/** A price ("¥12.50") whose ¥ sign is drawn at its own size (setRMBSymbolSize, px). */
class PriceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var symbolSize = 0

    fun setRMBSymbolSize(px: Int) {
        symbolSize = px
        // Sets the current text again as a plain string so the new size applies at once; any
        // earlier span is dropped and then rebuilt.
        text = text?.toString()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        val value = text?.toString()
        if (symbolSize > 0 && value != null && value.startsWith("¥")) {
            val spanned = SpannableString(value)
            // The span covers only index 0, the sign. Example: "¥12.50" with size 24 draws ¥ at
            // 24px and 12.50 at the view's own size; with size 0 or no leading ¥, the text is set
            // unchanged.
            spanned.setSpan(AbsoluteSizeSpan(symbolSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            super.setText(spanned, BufferType.SPANNABLE)
        } else {
            super.setText(text, type)
        }
    }
}

/** The account detail's bottom button (buy, or edit on the sell screen). */
class AccountDetailButtonLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val button = TextView(context)

    init {
        gravity = Gravity.CENTER
        button.gravity = Gravity.CENTER
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setButtonTextSize(sp: Int) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    fun setButton(text: Int, onClick: () -> Unit) {
        button.setText(text)
        button.setOnClickListener { onClick() }
    }
}
