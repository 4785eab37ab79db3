package app.widget

import android.content.Context
import android.util.AttributeSet
import com.ms.square.android.expandabletextview.ExpandableTextView

/**
 * The library's expandable text view (its text collapsed to a few lines until tapped), whose text
 * its callers can also make selectable, which the library itself does not offer.
 */
class SelectableExpandableTextView(context: Context, attrs: AttributeSet?) : ExpandableTextView(context, attrs) {
    fun setTextSelectable(selectable: Boolean) = mTv.setTextIsSelectable(selectable)
}
