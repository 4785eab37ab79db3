/*
 * Formats millisecond timestamps relative to now: same day as hour and minute, yesterday as 昨天
 * ("yesterday"), older dates through TimeUtils formats, and tells whether a full day has passed.
 */
package app.time

import app.util.Clock
import app.util.TimeUtils
import java.util.Date

/**
 * 时间字符串格式化
 */
object TimeFormatter {

    fun isOverOneDay(lastMs: Long): Boolean {
        val currentMs = System.currentTimeMillis()

        if (currentMs < lastMs) {
            return false
        }

        // Whole days by integer division: 23h59m gives 0 and false, 24h gives 1 and true; a future
        // lastMs returns false. Reads System.currentTimeMillis, while the formatters read Clock.
        return ((currentMs - lastMs) / (1000 * 60 * 60 * 24)) >= 1
    }

    fun formatTime(timeMs: Long): String {
        return when {
            TimeUtils.isSameDay(timeMs, Clock.currentTimeMillis())
            -> TimeUtils.getTimeForHourAndMin(timeMs)

            TimeUtils.isYesterday(timeMs)
            -> "昨天"

            // DATE5 is used only when more than 5 days ago and in a different year; every other
            // older time falls to DATE6.
            TimeUtils.getDaysBetween(timeMs, Clock.currentTimeMillis()) > 5 && !TimeUtils.isSameYear(timeMs, Clock.currentTimeMillis())
            -> TimeUtils.DATE_FORMAT_DATE5.format(Date(timeMs))

            else
            -> TimeUtils.DATE_FORMAT_DATE6.format(Date(timeMs))
        }
    }

    fun formatDateTime(timeMs: Long): String {
        return when {
            TimeUtils.isSameDay(timeMs, Clock.currentTimeMillis())
            -> TimeUtils.getTimeForHourAndMin(timeMs)

            TimeUtils.isYesterday(timeMs)
            -> "昨天 ${TimeUtils.getTimeForHourAndMin(timeMs)}"

            // Within 5 days shows weekday and time; earlier, DATE10 within this year or DATE5 plus
            // time otherwise.
            TimeUtils.getDaysBetween(timeMs, Clock.currentTimeMillis()) <= 5
            -> "${TimeUtils.getWeekDay(timeMs)} ${TimeUtils.getTimeForHourAndMin(timeMs)}"

            TimeUtils.isSameYear(timeMs, Clock.currentTimeMillis())
            -> TimeUtils.DATE_FORMAT_DATE10.format(Date(timeMs))

            else
            -> "${TimeUtils.DATE_FORMAT_DATE5.format(Date(timeMs))} ${TimeUtils.getTimeForHourAndMin(timeMs)}"
        }
    }
}
