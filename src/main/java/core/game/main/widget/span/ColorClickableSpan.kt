package core.game.main.widget.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

/** A link in a text: drawn in [color], underlined or not, running [onClick] when tapped. */
class ColorClickableSpan(@ColorInt private val color: Int, private val underline: Boolean,
                         private val onClick: (View?) -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}
