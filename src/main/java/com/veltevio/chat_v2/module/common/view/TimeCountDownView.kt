/*
 * Renders, as a row of labels and boxed badges, when a red envelope opens. updateCountdown
 * rebuilds the children each call. For a time within the hour it shows minutes and seconds,
 * updated by a CountDownTimer every second, and reports the tag to the listener on finish;
 * otherwise it shows the static month, day and hour. loadDimens, run from the constructor, sizes
 * every badge.
 */
package com.veltevio.chat_v2.module.common.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.Clock
import app.util.StringFormatter
import app.util.TimeUtils
import com.veltevio.chat_v2.R
import java.util.Calendar

class TimeCountDownView : LinearLayout {
    interface OnFinishListener {
        fun onFinish(tag: Int)
    }

    private var boxWidth = 0
    private var boxHeight = 0
    /**
     * Holds the live timer so the next updateCountdown can cancel it before starting another.
     */
    private var countDownTimer: CountDownTimer? = null
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        loadDimens(context)
    }

    /**
     * Pads single digits to two characters, e.g. 7 gives "07" and 12 gives "12".
     */
    private fun padNumber(number: Int): String {
        return if ((number > 9)) number.toString() else "0$number"
    }

    private fun createTextView(text: String): View {
        val textView = TextView(this.context)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.text = text
        // Context.getColor(int) needs API 23; below it the label keeps the default text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(this.context.getColor(R.color.chat_color_FA4C46))
        }
        return textView
    }

    private fun createBadge(text: String): TextView {
        val textView = TextView(this.context)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.text = text
        val drawable = GradientDrawable()
        // Below API 23 neither the white text nor the fill is set, leaving only the corner radius
        // on the drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(this.context.getColor(android.R.color.white))
            drawable.setColor(this.context.getColor(R.color.chat_color_F1605E))
        }
        drawable.cornerRadius = this.context.resources.getDimension(R.dimen.chat_dimens_1dp)
        textView.background = drawable
        return textView
    }

    private fun startCountdown(
            endDate: Long,
            minuteTextView: TextView,
            secondTextView: TextView,
            tag: Int,
            listener: OnFinishListener?
    ) {
        // endDate is used as the remaining duration in milliseconds, not an absolute time; each
        // tick writes the minute and second parts of what is left into the two badges.
        countDownTimer = object : CountDownTimer(endDate, 1000) {
            override fun onTick(millisecond: Long) {
                minuteTextView.text = StringFormatter.format("%s",
                        TimeUtils.minutesOf(millisecond)
                )
                secondTextView.text = StringFormatter.format("%s",
                        TimeUtils.secondsOf(millisecond)
                )
            }

            override fun onFinish() {
                listener?.onFinish(tag)
            }
        }.start()
    }

    fun updateCountdown(date: Long, tag: Int,listener: OnFinishListener?) {
        countDownTimer?.cancel()
        countDownTimer = null
        if (TimeUtils.isWithinOneHour(date)) {
            // Milliseconds left: a date 90,000 ms ahead of Clock.now() runs a 90-second countdown.
            // A value of zero or below hides the view, and CountDownTimer then calls onFinish
            // right away, so the listener still gets the tag.
            val remainingSeconds = (date - Clock.now())
            if (remainingSeconds <= 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
            removeAllViews()
            addView(createTextView("红包将于"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            val minuteTextView = createBadge("")
            val secondTextView = createBadge("")
            startCountdown(remainingSeconds, minuteTextView, secondTextView, tag,listener)
            addView(minuteTextView, boxWidth, boxHeight)
            addView(createTextView("分"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            addView(secondTextView, boxWidth, boxHeight)
            addView(
                    createTextView("秒 开抢"),
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            )
        } else {
            visibility = View.VISIBLE
            removeAllViews()
            // Calendar uses the default time zone and a zero-based MONTH, hence the +1: 5 March
            // 14:30 shows 03, 05, 14; minutes are not shown.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date
            addView(createTextView("红包将于"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            addView(
                    createBadge(padNumber(calendar[Calendar.MONTH] + 1)),
                    boxWidth,
                    boxHeight
            )
            addView(createTextView("月"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            addView(createBadge(padNumber(calendar[Calendar.DATE])), boxWidth, boxHeight)
            addView(createTextView("日"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            addView(createBadge(padNumber(calendar[Calendar.HOUR_OF_DAY])), boxWidth, boxHeight)
            addView(
                    createTextView("点 开抢"),
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Badges are added at boxWidth by boxHeight pixels, so this must run before updateCountdown or
     * they would be zero-sized.
     */
    fun loadDimens(context: Context) {
        boxHeight = context.resources.getDimensionPixelSize(R.dimen.chat_dimens_20dp)
        boxWidth = context.resources.getDimensionPixelSize(R.dimen.chat_dimens_17dp)
    }
}
