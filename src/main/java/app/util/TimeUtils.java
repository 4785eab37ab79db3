package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar-day comparisons and the date patterns the formatting helpers use (all the names the
 * files call it by). Days are those of the default time zone.
 */
public final class TimeUtils {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final long HOUR_MS = 60L * 60 * 1000;
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Year, month and day: 2019年03月05日. */
    public static final SimpleDateFormat DATE_FORMAT_DATE5 = new SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH);
    /** Month and day: 03月05日. */
    public static final SimpleDateFormat DATE_FORMAT_DATE6 = new SimpleDateFormat("MM月dd日", Locale.ENGLISH);
    /** Month, day and time: 03月05日 14:30. */
    public static final SimpleDateFormat DATE_FORMAT_DATE10 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH);

    private TimeUtils() {
    }

    private static Calendar calendar(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    /** Midnight that starts the day of ms. */
    private static long startOfDay(long ms) {
        Calendar c = calendar(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDay(long a, long b) {
        return startOfDay(a) == startOfDay(b);
    }

    public static boolean isSameYear(long a, long b) {
        return calendar(a).get(Calendar.YEAR) == calendar(b).get(Calendar.YEAR);
    }

    public static boolean isYesterday(long ms) {
        Calendar c = calendar(Clock.currentTimeMillis());
        c.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(ms, c.getTimeInMillis());
    }

    public static boolean isTomorrow(long ms) {
        Calendar c = calendar(Clock.currentTimeMillis());
        c.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDay(ms, c.getTimeInMillis());
    }

    /** Whole calendar days between the days of a and b, never negative. */
    public static int getDaysBetween(long a, long b) {
        return (int) Math.round(Math.abs(startOfDay(b) - startOfDay(a)) / (double) DAY_MS);
    }

    /** 14:30 */
    public static String getTimeForHourAndMin(long ms) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(ms));
    }

    /** 14:30 */
    public static String formatTime(long ms) {
        return getTimeForHourAndMin(ms);
    }

    /** 03月05日 */
    public static String formatDate(long ms) {
        return new SimpleDateFormat("MM月dd日", Locale.ENGLISH).format(new Date(ms));
    }

    /** 星期一 … 星期日 */
    public static String getWeekDay(long ms) {
        return WEEK_DAYS[calendar(ms).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isAfterNow(long ms) {
        return ms > Clock.currentTimeMillis();
    }

    /** True when ms is at most one hour from now (past times included). */
    public static boolean isWithinOneHour(long ms) {
        return ms - Clock.currentTimeMillis() <= HOUR_MS;
    }

    /** Whole minutes of a duration. */
    public static long minutesOf(long durationMs) {
        return durationMs / 60000;
    }

    /** Seconds left over after the whole minutes of a duration. */
    public static long secondsOf(long durationMs) {
        return durationMs / 1000 % 60;
    }

    /** A remaining duration as mm:ss, or HH:mm:ss from one hour up. */
    public static String formatCountdown(long durationMs) {
        long s = durationMs / 1000;
        if (s >= 3600) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60);
    }
}
