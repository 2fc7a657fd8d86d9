/*
 * Plain data holder for one agenda row, with public fields and no checks. The Julian day fields
 * drive the multi-day test and the day comparisons in CalendarUtils. allDay decides whether begin
 * and end are treated as UTC day bounds.
 */
package app.core;

/**
 * One row of the event list: an instance read from the calendar provider (viewType 1) or a day
 * header (viewType 0) whose title is the group key.
 */
public class AgendaEvent {
    public long eventId;
    public String title;
    public long beginTime;
    public long endTime;
    public boolean allDay;
    public int displayColor;
    public String location;
    public long calendarId;
    public String timeZone;
    public int viewType;
    // Julian days of the instance's start and end, as the provider computes them.
    public int startDay;
    public int endDay;

    /**
     * Compares Julian days, not times. For example, startDay 10 and endDay 11 gives true, whatever
     * the clock times.
     */
    public boolean isMultiDay() {
        return startDay != endDay;
    }

    // All-day instances carry UTC day bounds rather than a span of clock time.
    public boolean hasTimeSpan() {
        return !allDay;
    }
}
