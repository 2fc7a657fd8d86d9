/*
 * Wraps a Calendar in the default time zone and locale to compute day boundaries, starting at the
 * current instant.
 */
package app.core;

import java.util.Calendar;

/**
 * An instant in the default time zone, now unless set otherwise. nextDay returns a new builder, so
 * one builder can give both ends of a day range.
 */
public class DateBuilder {
    private final Calendar calendar = Calendar.getInstance();

    public DateBuilder setMillis(long millis) {
        calendar.setTimeInMillis(millis);
        return this;
    }

    public DateBuilder nextDay() {
        // The copy leaves this builder unchanged. Adding a calendar day keeps the clock time, so
        // across a DST change the gap can be 23 or 25 hours.
        DateBuilder next = new DateBuilder().setMillis(calendar.getTimeInMillis());
        next.calendar.add(Calendar.DAY_OF_MONTH, 1);
        return next;
    }

    public long startOfDay() {
        // Works on a clone, so repeated calls see the same instant. For example, 15:30 gives 00:00
        // of the same date.
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }
}
