/*
 * Draws an endless circular spinner. Each onDraw moves the arc's start and sweep angles and the
 * rotation, draws a filled wedge into an offscreen bitmap, clears its centre to leave a ring, and
 * calls invalidate so drawing repeats. The XML android:background value goes through the
 * overridden setBackgroundColor, which keeps it as the arc colour and makes the view's own
 * background transparent.
 */
package com.veltevio.basic_lib.view.widget.progressbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import common.util.AppContext
import app.base.util.DensityUtils

class ProgressBarCircularIndeterminate(context: Context?, attrs: AttributeSet) :
    CustomView(context, attrs) {
    /**
     * Thickness of the visible ring, because drawProgress clears a circle this much smaller than
     * half the width.
     */
    private var strokeWidth = DensityUtils.dpToPx(getContext(), 4f).toFloat()
    private var rotation = 0f
    /**
     * With startAngle and limite, drives the grow-then-shrink cycle in drawProgress; it starts at
     * half a circle.
     */
    private var sweepAngle = 180
    private var startAngle = 0
    var cont = 0
    var limite = 0
    var radius1 = 0f
    private val XMLNS = "http://schemas.android.com/apk/res/android"
    private var color = Color.parseColor("#1E88E5")

    init {
        setAttributes(attrs)
    }

    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        drawProgress(canvas)
        // Asks for another draw right away, which keeps the animation running; the angles advance
        // once per onDraw.
        invalidate()
    }

    private fun setAttributes(attrs: AttributeSet) {
        if (!isInEditMode) {
            setMinimumHeight(DensityUtils.dpToPx(getContext(), 32f))
            setMinimumWidth(DensityUtils.dpToPx(getContext(), 32f))
        }

        // Reading values from the XML layout
        val background = attrs.getAttributeResourceValue(XMLNS, "background", -1)
        // A resource reference is resolved to its colour; otherwise the attribute is read as a raw
        // int, where -1 counts as absent and gives the default colour.
        if (background != -1) {
            setBackgroundColor(getResources().getColor(background))
        } else {
            val mBackgroundColor = attrs.getAttributeIntValue(
                XMLNS,
                "background",
                -1
            )
            setBackgroundColor(if (mBackgroundColor == -1) Color.parseColor("#1E88E5") else mBackgroundColor)
        }
        if (!isInEditMode) setMinimumHeight(DensityUtils.dpToPx(AppContext.getContext(), 3f))
    }

    override fun getANDROIDXML(): String {
        return XMLNS
    }

    // Progressbar methods
    fun drawProgress(canvas: Canvas) {
        // Sweep grows 6 degrees per draw while startAngle equals limite: from 180 it reaches 294
        // on the 19th draw, and that same draw moves start to 6 and sweep to 288. After that,
        // start rises and sweep falls by 6 per draw until start reaches 294 with sweep 0.
        val size = 290
        val mangle = 6
        if (startAngle == limite) sweepAngle = sweepAngle + mangle
        if (sweepAngle >= size || startAngle > limite) {
            startAngle = startAngle + mangle
            sweepAngle = sweepAngle - mangle
        }
        // Once start passes limite plus 290, limite moves up to start and sweep restarts at 1, so
        // the grow phase begins again from the new position.
        if (startAngle > limite + size) {
            limite = startAngle
            startAngle = limite
            sweepAngle = 1
        }
        rotation += 4f
        // Adds 4 degrees of spin per draw about the view centre, on top of the start-angle
        // movement.
        canvas.rotate(rotation, (width / 2).toFloat(), (height / 2).toFloat())
        var bitMap = Bitmap.createBitmap(
            canvas.getWidth(),
            canvas.getHeight(),
            Bitmap.Config.ARGB_8888
        )
        var tempCanvas = Canvas(bitMap)
        var paint = Paint()
        paint.setAntiAlias(true)
        paint.setColor(color)
        // useCenter true draws a pie wedge across the whole view bounds; the ring shape comes from
        // the clear below.
        tempCanvas.drawArc(
            RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()),
            startAngle.toFloat(),
            sweepAngle.toFloat(),
            true,
            paint
        )
        val xEraser = Paint()
        xEraser.setAntiAlias(true)
        xEraser.setColor(getResources().getColor(android.R.color.transparent))
        xEraser.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        // Clearing this circle leaves only a band strokeWidth thick at the wedge's edge; in edit
        // mode the clear is skipped and the whole wedge shows.
        val radius = width / 2 - this.strokeWidth
        if (!isInEditMode) tempCanvas.drawCircle(
            (width / 2).toFloat(),
            (height / 2).toFloat(),
            radius,
            xEraser
        )
        paint = Paint()
        paint.setAntiAlias(true)
        canvas.drawBitmap(bitMap, 0.0f, 0.0f, paint)
    }

    /**
     * Keeps the given colour as the arc paint colour and sets the view's real background
     * transparent; setBeforeBackground receives the colour held before this call.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(getResources().getColor(android.R.color.transparent))
        if (isEnabled) setBeforeBackground(this.color)
        this.color = color
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
    }
}
