package shared.util.tools

import android.view.View

/** The width a view wants for its content, measured before it is laid out. */
object ViewMeasure {
    @JvmStatic
    fun measureWidth(view: View): Int {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        return view.measuredWidth
    }
}
