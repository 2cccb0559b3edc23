package com.brivitra.commons;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Objects;

/**
 * Stand-in for the maker's commons library (not served by any registry): date helpers, in the
 * system time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * End bound of a date range for "time &lt; end" queries: the given date plus one day, so the
     * whole end day (as the request's time zone reads it) is included. The date must not be null.
     */
    public static Date addDate(Date date) {
        Objects.requireNonNull(date, "date");
        return add(date, 1, ChronoUnit.DAYS);
    }

    /** date plus amount units (days, months, hours, ...). */
    public static Date add(Date date, long amount, ChronoUnit unit) {
        Objects.requireNonNull(date, "date");
        return toDate(toLocalDateTime(date).plus(amount, unit));
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        if (date == null) {
            return null;
        }
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    /**
     * The last second of the given date's day (23:59:59, no milliseconds, so a database column
     * without fractions does not round it into the next day). Null gives null.
     */
    public static Date getEndTime(Date date) {
        if (date == null) {
            return null;
        }
        LocalDate day = toLocalDateTime(date).toLocalDate();
        return toDate(LocalDateTime.of(day, LocalTime.of(23, 59, 59)));
    }

    private static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
