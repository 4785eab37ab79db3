/*
 * Holds a label, optional spannable text and up to two actions, each supplying its own spannable
 * and click listener.
 */
package app.span.ui

import android.text.SpannableString
import android.view.View

class SpanHolder {

    var label: String = ""

    var text: SpannableString? = null

    var primaryAction: SpanAction? = null

    var secondaryAction: SpanAction? = null

    interface SpanAction {
        fun getSpannable(): SpannableString?
        fun getClickListener(): View.OnClickListener?
    }
}
