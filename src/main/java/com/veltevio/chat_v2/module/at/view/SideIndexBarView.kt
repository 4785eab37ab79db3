/*
 * A vertical index strip: onDraw stacks the indexDataList entries, centred and indexSpacing apart,
 * and sizes its FrameLayout params to fit them. dispatchTouchEvent maps the touch y to an entry
 * and reports each newly touched entry to listener. choseIndex remembers the last reported entry,
 * so dragging within one entry does not repeat the callback.
 */
package com.veltevio.chat_v2.module.at.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicInteger

class SideIndexBarView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * When this is null, touches are not consumed; when it is null or empty, nothing is drawn.
     */
    var indexDataList: ArrayList<String>? = null
    /**
     * Starts at -1 and returns to -1 on lift, so the first entry touched always sends a callback.
     */
    private var choseIndex = AtomicInteger(-1)
    // 设置索引表的文字大小
    var textSize = 30f
    /**
     * Distance in pixels between baselines; the first baseline also sits one spacing below the
     * top.
     */
    var indexSpacing = 40f

    var listener: IndexListener? = null

     init {
        init()
    }

    fun init() {

    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        indexDataList?:return false
        event?:return false
        val y = event.y
        val height = height
        // Maps the touch position to an entry of the index list
        val index = (y / height * indexDataList!!.size).toInt()
        // Reset before the bounds check, so lifting a finger outside the strip still clears the
        // last choice.
        if (event.action == MotionEvent.ACTION_UP) choseIndex.set(-1)
        // Example: height 1120 with 28 entries and y 100 gives 2.5, truncated to 2. A touch at
        // exactly y = height gives index 28, which passes here but is filtered below.
        if (index > indexDataList!!.size || index < 0) return false
        if (event.action != MotionEvent.ACTION_UP && index != choseIndex.get()) {
            if (index < indexDataList!!.size) {
                choseIndex.getAndSet(index)
                listener?.onIndexSelected(indexDataList!![choseIndex.get()])
            }
        }
        return true
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (indexDataList.isNullOrEmpty()) {
            return
        }
        val paint = Paint()
        paint.typeface = Typeface.DEFAULT
        paint.textSize = textSize
        paint.color = Color.parseColor("#979ca5")
        paint.isAntiAlias = true
        paint.isFakeBoldText = true
        var tempY = 0f
        for (letter in indexDataList!!) {
            val letterWidth = paint.measureText(letter)
            // Centres each label horizontally by its measured width.
            val indexX = width / 2f - letterWidth / 2
            tempY += indexSpacing
            canvas?.drawText(letter, indexX, tempY, paint)
        }
        // The height becomes entry count times spacing, for example 28 × 40 = 1120 px, pinned to
        // the right edge and centred vertically. This applies only to FrameLayout params.
        val layoutParams = layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.height = tempY.toInt()
            layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        }
    }

    interface IndexListener {
        fun onIndexSelected(letter: String)
    }
}
