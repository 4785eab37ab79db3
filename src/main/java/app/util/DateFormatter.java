/*
 * Turns millisecond timestamps into Chinese date labels. Nearby days get a relative word (昨天
 * yesterday, 今天 today, 明天 tomorrow) followed by a time. Other dates get a fixed month/day pattern,
 * with the year added only outside the current year. Day and year tests come from TimeUtils,
 * measured against Clock.currentTime(), and each call builds a new SimpleDateFormat.
 */
package app.util;

import app.util.Clock;
import app.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    public static String formatRelativeDateTime(long timestamp) {
        // Yesterday is tested first, then today, then the current year. For example, a time
        // earlier today gives 今天 plus TimeUtils.formatTime, 14:30 on March 5 of this year gives
        // 03月05日 14:30, and a date from an earlier year adds the yyyy年 prefix.
        if (TimeUtils.isYesterday(timestamp)) {
            return "昨天 " + TimeUtils.formatTime(timestamp);
        } else if (TimeUtils.isSameDay(timestamp, Clock.currentTime())) {
            return "今天 " + TimeUtils.formatTime(timestamp);
        } else if (TimeUtils.isSameYear(timestamp, Clock.currentTime())) {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale. The Chinese
            // characters are literal text in the pattern.
            return new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH).format(new Date(timestamp));
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.ENGLISH).format(new Date(timestamp));
        }
    }

    /**
     * Same as formatRelativeDateTime but never shows the year, so dates from other years look like
     * this year's.
     */
    public static String formatRecentDateTime(long timestamp) {
        if (TimeUtils.isYesterday(timestamp)) {
            return "昨天 " + TimeUtils.formatTime(timestamp);
        } else if (TimeUtils.isSameDay(timestamp, Clock.currentTime())) {
            return "今天 " + TimeUtils.formatTime(timestamp);
        } else {
            return new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH).format(new Date(timestamp));
        }
    }

    public static String formatMonthDay(long timestamp) {
        return new SimpleDateFormat("MM月dd日", Locale.ENGLISH).format(new Date(timestamp));
    }

    public static String formatDateTimeWithYear(long timestamp) {
        if (TimeUtils.isSameYear(timestamp, Clock.currentTime())) {
            return new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH).format(new Date(timestamp));
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.ENGLISH).format(new Date(timestamp));
        }
    }

    /**
     * Tomorrow is checked before today. Any other date, past or future, falls into the month/day
     * branch.
     */
    public static String formatFutureDateTime(long timestamp) {
        if (TimeUtils.isTomorrow(timestamp)) {
            return "明天 " + TimeUtils.formatTime(timestamp);
        } else if (TimeUtils.isSameDay(timestamp, Clock.currentTime())) {
            return "今天 " + TimeUtils.formatTime(timestamp);
        } else {
            return new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH).format(new Date(timestamp));
        }
    }

    /**
     * Same day tests as formatRelativeDateTime, but older dates drop the time of day.
     */
    public static String formatDate(long timestamp) {
        if (TimeUtils.isYesterday(timestamp)) {
            return "昨天 " + TimeUtils.formatTime(timestamp);
        } else if (TimeUtils.isSameDay(timestamp, Clock.currentTime())) {
            return "今天 " + TimeUtils.formatTime(timestamp);
        } else if (TimeUtils.isSameYear(timestamp, Clock.currentTime())) {
            return new SimpleDateFormat("MM月dd日", Locale.ENGLISH).format(new Date(timestamp));
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH).format(new Date(timestamp));
        }
    }

    /** A post's time as the post lists show it (the name the feed items call it by). */
    public static String format1(long timestamp) {
        // Delegates fully, so a change to formatRelativeDateTime also changes the post lists.
        return formatRelativeDateTime(timestamp);
    }
}
