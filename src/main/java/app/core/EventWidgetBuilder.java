/*
 * Renders rows of an app widget list as RemoteViews, reading the shared EventManager event list by
 * position and styling each row from the public settings fields of a lazily created singleton.
 * Each entry is either a header (viewType 0) or an event. getItemId gives each position an id that
 * follows its event. buildEventView inflates the matching layout, picks a background shape from
 * the row's neighbours, picks colours from the highlight state, and attaches a fill-in intent that
 * opens the event in the calendar. Both methods return a neutral value for positions outside the
 * list instead of failing.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;

public final class EventWidgetBuilder {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * builder.
     */
    public static volatile EventWidgetBuilder instance;
    /**
     * Style settings read on every build; compact forces single-line text, hides the location and
     * the separate time view, and selects the tighter padding dimensions.
     */
    public boolean compact;
    public String colorShapeName;
    public boolean highlightRunning;
    public boolean highlightToday;
    public boolean hideSummaryTime;
    public int headerAlpha;
    public int headerFillColor;
    public int headerTextColor;
    public float headerTextSize;
    public boolean inverted;
    public float locationTextSize;
    public int normalAlpha;
    public int normalFillColor;
    public int normalTextColor;
    public boolean roundedCorners;
    public boolean roundedHeader;
    public boolean roundedItems;
    public boolean showColorBar;
    public boolean showTime;
    public boolean showTimeAlways;
    public boolean compactTimeRange;
    public boolean singleLine;
    public float summaryTextSize;
    public float timeTextSize;
    public String layoutAppearance;
    public float titleTextSize;
    public boolean useEventColors;
    public boolean useRoundedColorBar;
    public int headerPadding;
    public int itemSpacing;
    public int highlightAlpha;
    public int highlightFillColor;
    public int highlightTextColor;

    /**
     * Creates the builder at most once. The unlocked null test skips the lock on later calls, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static EventWidgetBuilder getInstance() {
        if (instance == null) {
            synchronized (EventWidgetBuilder.class) {
                if (instance == null) {
                    instance = new EventWidgetBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 for an empty list or an index at or past the end, and the position itself for a
     * header. For an event it returns a hash of eventId and beginTime, so the id stays with the
     * event when rows shift. Example: eventId 5 and beginTime 1000 give (5 + 31) * 31 + 1000 =
     * 2116.
     */
    public static long getItemId(int i) {
        try {
            long size = EventManager.getDefaultInstance().getEventList().size();
            if (size == 0) {
                return 0L;
            }
            long index = i;
            if (index >= size) {
                return 0L;
            }
            AgendaEvent eventItem = (AgendaEvent) EventManager.getDefaultInstance().getEventList().get(i);
            if (eventItem.viewType == 0) {
                return index;
            }
            long eventId = eventItem.eventId;
            long begin = eventItem.beginTime;
            return (((int) (eventId ^ (eventId >>> 32))) + 31L) * 31L + ((int) (begin ^ (begin >>> 32)));
        } catch (ArrayIndexOutOfBoundsException unused) {
            return -1L;
        }
    }

    /**
     * Returns null when position is outside 0..size-1 or when reading the list throws
     * ArrayIndexOutOfBoundsException; otherwise it returns a header or event row.
     */
    public final RemoteViews buildEventView(int position) {
        try {
            long size = EventManager.getDefaultInstance().getEventList().size();
            if (position >= 0 && position < size) {
                AgendaEvent eventItem = (AgendaEvent) EventManager.getDefaultInstance().getEventList().get(position);
                // The wall-clock millis and the Time set to now are each taken once, so every
                // check for this row uses the same moment.
                long timeInMillis = System.currentTimeMillis();
                Time time = new Time();
                time.setToNow();
                RemoteViews remoteViews;
                if (eventItem.viewType == 0) {
                    remoteViews = new RemoteViews(App.appContext.getPackageName(), R.layout.header);
                    // The bottom padding is at least 1 pixel, even when headerPadding is 0 or
                    // negative.
                    remoteViews.setViewPadding(R.id.header, 0, 0, 0, Math.max(1, this.headerPadding));
                    remoteViews.setTextViewText(R.id.title, eventItem.title);
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so all text size settings are
                    // scaled-pixel values.
                    remoteViews.setTextViewTextSize(R.id.title, 2, this.headerTextSize);
                    remoteViews.setTextColor(R.id.title, this.headerTextColor);
                    // A rounded header uses the top-rounded shape when roundedCorners is on and
                    // the fully rounded shape when it is off; without roundedHeader it is square.
                    remoteViews.setImageViewResource(R.id.background, this.roundedHeader ? this.roundedCorners ? R.drawable.round_top_bg : R.drawable.round_bg : R.drawable.square_bg);
                    remoteViews.setInt(R.id.background, "setColorFilter", this.headerFillColor);
                    remoteViews.setInt(R.id.background, "setAlpha", this.headerAlpha);
                } else {
                    remoteViews = new RemoteViews(App.appContext.getPackageName(), inverted ? R.layout.event_item_inverted_layout : R.layout.event_item_layout);
                    // With useEventColors the event's displayColor tints the row. A zero colour,
                    // or useEventColors off, falls back to the configured fill; for example,
                    // displayColor 0 gives normalFillColor here and highlightFillColor below.
                    int normalColor = useEventColors ? eventItem.displayColor : 0;
                    if (normalColor == 0) {
                        normalColor = normalFillColor;
                    }
                    int highlightColor = useEventColors ? eventItem.displayColor : 0;
                    if (highlightColor == 0) {
                        highlightColor = highlightFillColor;
                    }
                    remoteViews.setTextViewText(R.id.title, eventItem.title);
                    // Each ", " in the group key becomes a line break, so its parts stack inside
                    // the time view.
                    remoteViews.setTextViewText(R.id.time, CalendarUtils.getGroupKey(App.appContext, eventItem, time).replace(", ", ",\n"));
                    // 0 and 8 are View.VISIBLE and View.GONE. The time view shows only when the
                    // row is not compact, summary time is not hidden, and showTime is off or
                    // showTimeAlways is on.
                    remoteViews.setViewVisibility(R.id.time, !this.compact && (!this.showTime || this.showTimeAlways) && !this.hideSummaryTime ? 0 : 8);
                    if (!this.compact) {
                        remoteViews.setTextViewText(R.id.summary, CalendarUtils.formatEventSummary(eventItem, this.compactTimeRange));
                    } else {
                        String timeText = CalendarUtils.getGroupKey(App.appContext, eventItem, time);
                        String summary = CalendarUtils.formatEventSummary(eventItem, this.compactTimeRange);
                        remoteViews.setTextViewText(R.id.summary, !this.hideSummaryTime ? timeText + ", " + summary : summary);
                    }
                    remoteViews.setBoolean(R.id.title, "setSingleLine", this.singleLine || this.compact);
                    remoteViews.setBoolean(R.id.location, "setSingleLine", this.singleLine || this.compact);
                    remoteViews.setViewPadding(R.id.item, App.appContext.getResources().getDimensionPixelSize(R.dimen.event_start_padding), App.appContext.getResources().getDimensionPixelSize(this.compact ? R.dimen.event_top_padding_super_compact : R.dimen.event_top_padding), App.appContext.getResources().getDimensionPixelSize(R.dimen.event_end_padding), App.appContext.getResources().getDimensionPixelSize(this.compact ? R.dimen.event_bottom_padding_supper_compact : R.dimen.event_bottom_padding));
                    remoteViews.setTextViewTextSize(R.id.time, 2, this.timeTextSize);
                    remoteViews.setTextViewTextSize(R.id.summary, 2, this.summaryTextSize);
                    remoteViews.setTextViewTextSize(R.id.title, 2, this.titleTextSize);
                    remoteViews.setTextViewTextSize(R.id.location, 2, this.locationTextSize);
                    if (this.roundedCorners) {
                        // With hideSummaryTime, header rows bound the blocks. A row just before a
                        // header gets bottom corners, and a row just after one gets top corners
                        // only when the header is hidden (headerAlpha 0). With a visible header, a
                        // row between two headers rounds only its bottom.
                        if (this.hideSummaryTime) {
                            boolean headerHidden = this.headerAlpha == 0;
                            if (position < size - 1) {
                                boolean afterHeader = ((AgendaEvent) EventManager.getDefaultInstance().getEventList().get(position - 1)).viewType == 0;
                                boolean beforeHeader = ((AgendaEvent) EventManager.getDefaultInstance().getEventList().get(position + 1)).viewType == 0;
                                if (afterHeader && beforeHeader) {
                                    remoteViews.setImageViewResource(R.id.fake_bg, this.roundedItems ? headerHidden ? R.drawable.round_bg : R.drawable.round_bottom_bg : R.drawable.square_bg);
                                } else if (beforeHeader) {
                                    remoteViews.setImageViewResource(R.id.fake_bg, this.roundedItems ? R.drawable.round_bottom_bg : R.drawable.square_bg);
                                } else if (afterHeader) {
                                    remoteViews.setImageViewResource(R.id.fake_bg, this.roundedItems && headerHidden ? R.drawable.round_top_bg : R.drawable.square_bg);
                                } else {
                                    remoteViews.setImageViewResource(R.id.fake_bg, R.drawable.square_bg);
                                }
                            } else if (position == size - 1) {
                                // The last row closes its block with bottom corners. It is fully
                                // rounded only when the list has exactly two entries and the
                                // header is hidden.
                                remoteViews.setImageViewResource(R.id.fake_bg, this.roundedItems ? size == 2 && headerHidden ? R.drawable.round_bg : R.drawable.round_bottom_bg : R.drawable.square_bg);
                            }
                        } else if (position == 0) {
                            remoteViews.setImageViewResource(R.id.fake_bg, this.roundedItems ? size == 1 ? R.drawable.round_bg : R.drawable.round_top_bg : R.drawable.square_bg);
                        } else if (position == size - 1) {
                            remoteViews.setImageViewResource(R.id.fake_bg, this.roundedItems ? R.drawable.round_bottom_bg : R.drawable.square_bg);
                        } else {
                            remoteViews.setImageViewResource(R.id.fake_bg, R.drawable.square_bg);
                        }
                    } else {
                        // Without roundedCorners, each row is fully rounded or square, whatever
                        // its neighbours are.
                        remoteViews.setImageViewResource(R.id.fake_bg, this.roundedItems ? R.drawable.round_bg : R.drawable.square_bg);
                    }
                    // With highlightRunning, CalendarUtils.isHighlighted alone picks the colours.
                    // Otherwise a row is highlighted only with highlightToday on and either day
                    // relation 1 (starts today) or now inside the begin..end span.
                    if (this.highlightRunning) {
                        boolean highlighted = CalendarUtils.isHighlighted(eventItem);
                        remoteViews.setInt(R.id.fake_bg, "setColorFilter", highlighted ? highlightColor : normalColor);
                        remoteViews.setInt(R.id.fake_bg, "setAlpha", highlighted ? this.highlightAlpha : this.normalAlpha);
                        remoteViews.setTextColor(R.id.time, highlighted ? this.highlightTextColor : this.normalTextColor);
                        remoteViews.setTextColor(R.id.summary, highlighted ? this.highlightTextColor : this.normalTextColor);
                        remoteViews.setTextColor(R.id.title, highlighted ? this.highlightTextColor : this.normalTextColor);
                        remoteViews.setTextColor(R.id.location, highlighted ? this.highlightTextColor : this.normalTextColor);
                    } else if (CalendarUtils.getDayRelation(eventItem, time) != 1 && (!eventItem.hasTimeSpan() || timeInMillis < CalendarUtils.getEndMillis(eventItem, eventItem.beginTime, time) || timeInMillis > CalendarUtils.getEndMillis(eventItem, eventItem.endTime, time)) || !this.highlightToday) {
                        remoteViews.setInt(R.id.fake_bg, "setColorFilter", normalColor);
                        remoteViews.setInt(R.id.fake_bg, "setAlpha", this.normalAlpha);
                        remoteViews.setTextColor(R.id.time, this.normalTextColor);
                        remoteViews.setTextColor(R.id.summary, this.normalTextColor);
                        remoteViews.setTextColor(R.id.title, this.normalTextColor);
                        remoteViews.setTextColor(R.id.location, this.normalTextColor);
                    } else {
                        remoteViews.setInt(R.id.fake_bg, "setColorFilter", highlightColor);
                        remoteViews.setInt(R.id.fake_bg, "setAlpha", this.highlightAlpha);
                        remoteViews.setTextColor(R.id.time, this.highlightTextColor);
                        remoteViews.setTextColor(R.id.summary, this.highlightTextColor);
                        remoteViews.setTextColor(R.id.title, this.highlightTextColor);
                        remoteViews.setTextColor(R.id.location, this.highlightTextColor);
                    }
                    // The location shows only in non-compact rows with non-empty text, formatted
                    // through the event_location string resource.
                    if (!this.compact) {
                        String location = eventItem.location;
                        if (location == null || TextUtils.isEmpty(location)) {
                            remoteViews.setViewVisibility(R.id.location, 8);
                        } else {
                            remoteViews.setViewVisibility(R.id.location, 0);
                            remoteViews.setTextViewText(R.id.location, App.appContext.getString(R.string.event_location, eventItem.location));
                        }
                    } else {
                        remoteViews.setViewVisibility(R.id.location, 8);
                    }
                    // The side colour marker appears only when showColorBar is on and
                    // useEventColors is off. Its shape is a circle when colorShapeName equals the
                    // circle string, otherwise a rounded or plain vertical bar, and it is tinted
                    // with the event's displayColor.
                    if (this.showColorBar && !this.useEventColors) {
                        remoteViews.setViewVisibility(R.id.color, 0);
                        remoteViews.setImageViewResource(R.id.color, this.colorShapeName.equals(App.appContext.getString(R.string.circle)) ? R.drawable.circle : this.useRoundedColorBar ? R.drawable.vertical_rounded_rectangle : R.drawable.vertical_rectangle);
                        int eventColor = eventItem.displayColor;
                        remoteViews.setInt(R.id.color, "setColorFilter", eventColor == 0 ? 0 : eventColor);
                    } else {
                        remoteViews.setViewVisibility(R.id.color, 8);
                    }
                }
                // Spacing below every row except the last, header or event alike, is at least 1
                // pixel.
                remoteViews.setViewPadding(R.id.item_container, 0, 0, 0, position < size - 1 ? Math.max(1, this.itemSpacing) : 0);
                // The click opens the calendar provider's events URI, with the event id appended
                // unless it is -1. beginTime, endTime and allDay are the extra keys the calendar
                // view intent reads. setOnClickFillInIntent merges this intent into the widget's
                // click template.
                String uri = CalendarContract.Events.CONTENT_URI.toString();
                if (eventItem.eventId != -1) {
                    uri = uri + "/" + eventItem.eventId;
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                intent.putExtra("beginTime", eventItem.beginTime);
                intent.putExtra("endTime", eventItem.endTime);
                intent.putExtra("allDay", eventItem.allDay);
                remoteViews.setOnClickFillInIntent(R.id.fake_bg, intent);
                return remoteViews;
            }
            return null;
        } catch (ArrayIndexOutOfBoundsException unused) {
            return null;
        }
    }
}
