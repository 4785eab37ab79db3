/*
 * Draws its text range over a filled rounded rectangle, padded horizontally by the radius on each
 * side. getSize measures and stores the padded width, which draw then uses for the rectangle's
 * right edge, so draw depends on getSize having run for the same text.
 */
package app.ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * 带圆角背景色的文字Span
 */
class RoundBackgroundSpan(val mColor: Int, val textColor: Int, val mRadius: Int) : ReplacementSpan() {
    private var textWidth: Int = 0

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textSize = paint.measureText(text, start, end)
        // Example: text measuring 40.5 px with radius 8 gives 56.5, truncated to 56.
        textWidth = (textSize + mRadius * 2).toInt()
        return textWidth
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        //设置背景的颜色
        paint.color = mColor
        paint.isAntiAlias = true
        val rectF = RectF(x, y + paint.ascent(), x + textWidth, y + paint.descent())
        //设置背景的形状
        canvas.drawRoundRect(rectF, mRadius.toFloat(), mRadius.toFloat(), paint)
        //设置内部文字的颜色
        paint.color = textColor
        //设置文字的位置
        canvas.drawText(text, start, end, x + mRadius, y.toFloat(), paint)
    }
}
