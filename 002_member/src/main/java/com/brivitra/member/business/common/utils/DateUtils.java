package com.brivitra.member.business.common.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers for activity statistics: day bounds and the time points of a chart. A chart unit is
 * a {@link Calendar} field: YEAR (1) gives "yyyy", MONTH (2) "yyyy-MM", DATE (5) "yyyy-MM-dd".
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Start (00:00:00.000) of the day that lies {@code days} days from the given date.
     */
    public static Date initDate(Date date, int days) {
        // Uses the JVM default time zone, so day bounds follow the server's zone; days may be
        // negative.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * End (23:59:59.999) of the day that lies {@code days} days from the given date.
     */
    public static Date initEndDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        // Start of the following day minus 1 ms, e.g. 2020-03-10 15:00 with days 0 gives
        // 2020-03-10 23:59:59.999.
        calendar.setTime(initDate(date, days));
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * Calendar months from start to end, e.g. 2020-01-31 to 2020-03-01 gives 2.
     */
    public static int getDifferMonths(Date start, Date end) {
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        // Day of month is ignored, and the result is negative when end falls in an earlier month
        // than start.
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
    }

    /**
     * Every time point from start to end (both included) in the given unit, formatted as above;
     * for example 2020-01-30 to 2020-02-01 by DATE gives 2020-01-30, 2020-01-31, 2020-02-01.
     */
    public static List<String> timeRange(Date start, Date end, int unit) {
        // pattern() throws for an unsupported unit before anything is built; the formatter is
        // created per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern(unit));
        List<String> range = new ArrayList<>();
        String last = format.format(end);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        String current = format.format(calendar.getTime());
        // Comparing strings works because each pattern is zero-padded and fixed-width; a start
        // after end gives an empty list.
        while (current.compareTo(last) <= 0) {
            range.add(current);
            calendar.add(unit, 1);
            current = format.format(calendar.getTime());
        }
        return range;
    }

    private static String pattern(int unit) {
        switch (unit) {
            case Calendar.YEAR:
                return "yyyy";
            case Calendar.MONTH:
                return "yyyy-MM";
            case Calendar.DATE:
                return "yyyy-MM-dd";
            default:
                throw new IllegalArgumentException("unsupported time unit: " + unit);
        }
    }
}
