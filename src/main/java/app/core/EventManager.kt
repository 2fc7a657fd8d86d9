/*
 * Loads calendar instances from the Android calendar provider for a date window set in preferences
 * and turns each row into an AgendaEvent. Results go into the shared singleton defaultInstance:
 * its store holds the flat event list and its cache holds an insertion-ordered map of groups that
 * each begin with a header item. When grouping is on, events are first collected into groups
 * through createGroupIfAbsent and then addToGroup, and the groups are flattened into the list at
 * the end of loadEvents. The cursor columns are read by fixed index, so they depend on the
 * projection order set when defaultInstance is created. The companion also holds a second
 * context-bound singleton, thread-name checks that only log, and a URL query-string builder.
 */
package app.core

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.text.format.Time
import android.util.Log
import androidx.core.content.ContextCompat
import com.cynetor.agenda.R
import com.cynetor.agenda.application.App
import java.net.URLEncoder
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * The three untyped slots mean different things per use: event list, group map and projection for
 * defaultInstance; component results, discovered initializers and application context for
 * getInstance. Each method casts them to its own types, so calling one on an instance filled for
 * another throws ClassCastException.
 */
class EventManager {
    @JvmField var store: Any? = null
    @JvmField var cache: Any? = null
    @JvmField var extras: Any? = null

    constructor()
    constructor(store: Any?, cache: Any?, extras: Any?) {
        this.store = store
        this.cache = cache
        this.extras = extras
    }
    // Loads the calendar instances of the configured range into the shared event list.
    fun loadEvents() {
        // Without calendar read permission it returns before anything is cleared, so the
        // previously loaded list and groups stay as they were.
        if (ContextCompat.checkSelfPermission(App.appContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        // Copies the current appearance preferences into the object returned by
        // EventWidgetBuilder.getInstance() on every load. Each getInt or getBoolean default
        // applies only when the key was never stored.
        val style = EventWidgetBuilder.getInstance().apply {
            highlightToday = AppearanceSettingsFragment.isHighlightTodayEnabled(App.appContext)

            // The stored spacing is in dp (default 2) and is converted to pixels, then truncated
            // to Int.
            itemSpacing = CalendarUtils.dpToPx(App.getOrCreate(App.appContext, "events")
                    .getInt("event_spacing", 2)).toInt()

            normalAlpha = CalendarUtils.opacityToAlpha(EventsPreferenceFragment.getEventColorOpacity(App.appContext)).toInt()
            highlightAlpha =
                CalendarUtils.opacityToAlpha(EventsPreferenceFragment.getHighlightEventColorOpacity(App.appContext)).toInt()


            normalTextColor = EventsPreferenceFragment.getEventsTextColor(App.appContext)

            highlightTextColor = EventsPreferenceFragment.getHighlightsTextColor(App.appContext)

            useEventColors = App.getOrCreate(App.appContext, "events")
                    .getBoolean("label_color_as_background", false)

            normalFillColor = EventsPreferenceFragment.getEventColor(App.appContext)

            highlightFillColor = App.getOrCreate(App.appContext, "events")
                    .getInt("event_highlight_color", -0x1)

            layoutAppearance = AppearanceSettingsFragment.getLayoutAppearance(App.appContext)

            // singleLine and compact follow the layout appearance name: each is true only
            // when it equals the matching layout resource string.
            singleLine = layoutAppearance == App.appContext.getString(R.string.layout_compact)

            compact = layoutAppearance == App.appContext.getString(R.string.layout_super_compact)

            headerTextSize = App.getOrCreate(App.appContext, "grouped_events")
                    .getInt("header_title_text_size", 14).toFloat()

            headerTextColor = GroupedEventsSettingsFragment.getHeaderTitleColor(App.appContext)

            roundedHeader = App.getOrCreate(App.appContext, "grouped_events")
                    .getBoolean("rounded_corners", false)

            headerFillColor = App.getOrCreate(App.appContext, "grouped_events")
                    .getInt("background_color", -0x1)

            // The default opacity is 0 and goes through the same opacity-to-alpha conversion as
            // the event colors above.
            headerAlpha = (CalendarUtils.opacityToAlpha(App.getOrCreate(App.appContext, "grouped_events")
                    .getInt("header_opacity", 0))).toInt()

            inverted = App.getOrCreate(App.appContext, "events")
                    .getBoolean("invert_time_label", false)

            showTime = TimeSettingsFragment.isShowToday(App.appContext)

            showTimeAlways = TimeSettingsFragment.isShowTomorrow(App.appContext)

            hideSummaryTime = GroupedEventsSettingsFragment.isGroupingEnabled(App.appContext)

            timeTextSize = App.getOrCreate(App.appContext, "events")
                    .getInt("event_time_size", 8).toFloat()
            summaryTextSize = App.getOrCreate(App.appContext, "events")
                    .getInt("event_date_size", 14).toFloat()

            titleTextSize = App.getOrCreate(App.appContext, "events")
                    .getInt("event_description_size", 14).toFloat()

            locationTextSize = App.getOrCreate(App.appContext, "events")
                    .getInt("event_location_size", 12).toFloat()

            roundedItems = EventsPreferenceFragment.isRoundedCorners(App.appContext)

            highlightRunning = App.getOrCreate(App.appContext, "appearance")
                    .getBoolean("highlight_running_events", false)

            showColorBar = App.getOrCreate(App.appContext, "events")
                    .getBoolean("show_event_colors", true)

            colorShapeName =
                EventsPreferenceFragment.getColorLabelShape(App.appContext)

            useRoundedColorBar = App.getOrCreate(App.appContext, "events")
                    .getBoolean("rounded_rectangle", false)

            headerPadding = CalendarUtils.dpToPx(App.getOrCreate(App.appContext, "grouped_events")
                    .getInt("header_spacing", 0)).toInt()

            compactTimeRange = App.getOrCreate(App.appContext, "events")
                .getBoolean("compact_time_range", false)
            roundedCorners = App.getOrCreate(App.appContext, "events")
                .getBoolean("round_top_bottom", false)

        }

        // Instances.CONTENT_URI takes the window as two appended path segments, begin millis then
        // end millis, so the two appendId calls below must keep this order.
        var uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon()

        var beginDateTime = DateBuilder()

        // With past events shown, the window opens maxDaysPast days before the start of today. For
        // example, 7 days moves it back 7 * 86,400,000 = 604,800,000 ms. The 24L keeps the
        // multiplication in Long.
        if (App.getOrCreate(App.appContext, "time").getBoolean("show_past_events", false)) {
            val startTimeRange =
                TimeRange(beginDateTime.startOfDay(), beginDateTime.nextDay().startOfDay())
            val startRange = startTimeRange.startMillis
            val maxDaysPast =
                try {
                    val shared = App.getOrCreate(App.appContext, "time")
                    // The value is stored as a string. A non-numeric entry falls back to 7, and so
                    // does a null, because parseInt also throws NumberFormatException on null.
                    val max = shared.getString("show_max_days_past", "7")
                    Integer.parseInt(max)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    7
                }
            val startRangeMin = startRange - maxDaysPast * 24L * 60 * 60 * 1000

            ContentUris.appendId(uriBuilder, startRangeMin)
        } else {
            val startTimeRange =
                TimeRange(beginDateTime.startOfDay(), beginDateTime.nextDay().startOfDay())
            val startRange = startTimeRange.startMillis
            ContentUris.appendId(uriBuilder, startRange)
        }
        var endTimeMillis: Long
        // The window closes at the end of today's range plus maxDaysFuture days. With the default
        // 15 that adds 1,296,000,000 ms. An unparsable value falls back to 15.
        if (TimeSettingsFragment.isShowEverythingElse(App.appContext)) {
            val endDateTime = DateBuilder()
            endTimeMillis =
                TimeRange(endDateTime.startOfDay(), endDateTime.nextDay().startOfDay()).endMillis

            val maxDaysFuture =
                try {
                    val shared = App.getOrCreate(App.appContext, "time")
                    val max = shared.getString("show_max_days_future", "15")
                    Integer.parseInt(max)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    15
                }
            endTimeMillis += TimeUnit.DAYS.toMillis(maxDaysFuture.toLong())
        } else {
            val endDateTime = DateBuilder()

            endTimeMillis =
                TimeRange(endDateTime.startOfDay(), endDateTime.nextDay().startOfDay()).endMillis
            // Without everything-else, the window ends with today, or one day later when tomorrow
            // is shown.
            var showTomorrow = 0L
            if (TimeSettingsFragment.isShowTomorrow(App.appContext)) {
                showTomorrow = TimeUnit.DAYS.toMillis(1)
            }
            endTimeMillis += showTomorrow
        }
        ContentUris.appendId(uriBuilder, endTimeMillis)

        val uri: Uri = uriBuilder.build()

        val builder = StringBuilder()

        // Every calendar whose stored flag is false adds a "calendar_id != key" clause, and
        // clauses are joined with AND. For example, {"3": false, "5": true} gives "calendar_id !=
        // 3". Any non-Boolean value in this preference file throws ClassCastException here.
        val calendars = App.getOrCreate(App.appContext, "calendars").all
        for ((key, value) in calendars) {
            if (!(value as Boolean)) {
                if (builder.isNotEmpty()) {
                    builder.append(" AND ")
                }

                builder.append(CalendarContract.Instances.CALENDAR_ID).append(" != ")
                    .append(key)
            }
        }

        // Removes instances where the user's own attendee status is declined.
        if (App.getOrCreate(App.appContext, "time").getBoolean("hide_declined_events", false)) {
            if (builder.isNotEmpty()) {
                builder.append(" AND ")
            }
            builder.append(CalendarContract.Instances.SELF_ATTENDEE_STATUS).append(" != ")
                .append(CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED)
        }
        // ALL_DAY is stored as 0 or 1, so "= 0" keeps only timed events.
        if (App.getOrCreate(App.appContext, "time").getBoolean("hide_all_day_events", false)) {
            if (builder.isNotEmpty()) {
                builder.append(" AND ")
            }
            builder.append(CalendarContract.Instances.ALL_DAY).append(" = 0")
        }

        val includePastEvents = App.getOrCreate(App.appContext, "time").getBoolean("show_past_events", false)
        var showToday = TimeSettingsFragment.isShowToday(App.appContext)
        var showTomorrow = TimeSettingsFragment.isShowTomorrow(App.appContext)
        var showEverythingElse = TimeSettingsFragment.isShowEverythingElse(App.appContext)

        // timeNow is passed to CalendarUtils to work out end times, group keys and day relations
        // relative to the current moment.
        val timeNow = Time() // default timezone
        timeNow.setToNow()

        val groupedEvents = GroupedEventsSettingsFragment.isGroupingEnabled(App.appContext)

        // The projection comes from this instance's extras, but the results are written into
        // defaultInstance. Rows come back sorted by start day and minute, then end day and minute,
        // so events arrive in chronological order and groups are created in that order. The LIMIT
        // is appended at the end of the sort-order string and defaults to 100 when the setting is
        // not numeric.
        val query = App.appContext.contentResolver.query(
            uri, extras as Array<String>?, builder.toString(), null,
            ("${CalendarContract.Instances.START_DAY} ASC, " +
                    "${CalendarContract.Instances.START_MINUTE} ASC, " +
                    "${CalendarContract.Instances.END_DAY} ASC, " +
                    "${CalendarContract.Instances.END_MINUTE} ASC " +
                    "LIMIT ${
                        try {
                            val shared = App.getOrCreate(App.appContext, "time")
                            val maxEvents = shared.getString("show_max_number_of_events", "100")
                            Integer.parseInt(maxEvents)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            100
                        }
                    }")
        )


        // A null cursor leaves the existing list and groups untouched.
        if (query == null) {
            return
        }
        // use closes the cursor even if reading a row throws.
        query.use {
            // The shared list and map are emptied before refilling. Null slots are skipped here,
            // and getEventList or getGroupMap create them later when needed.
            val eventList = defaultInstance.store as MutableList<*>?
            if (eventList != null && eventList.isNotEmpty()) {
                eventList.clear()
            }
            val groupMap = defaultInstance.cache as MutableMap<*, *>?
            if (groupMap != null && groupMap.isNotEmpty()) {
                groupMap.clear()
            }

            while (it.moveToNext()) {
                val event = AgendaEvent()

                // Indices 0 to 10 follow the projection array in defaultInstance: EVENT_ID, TITLE,
                // BEGIN, END, ALL_DAY, DISPLAY_COLOR, EVENT_LOCATION, CALENDAR_ID, EVENT_TIMEZONE,
                // START_DAY, END_DAY. Reordering that array changes what each index reads.
                event.eventId = it.getLong(0)
                event.title = it.getString(1)
                event.beginTime = it.getLong(2)
                event.endTime = it.getLong(3)
                event.allDay = it.getInt(4) != 0
                event.displayColor = it.getInt(5)
                event.location = it.getString(6)
                event.calendarId = it.getLong(7)
                event.timeZone = it.getString(8)
                // viewType 1 marks an event row. Group headers built in createGroupIfAbsent use 0.
                event.viewType = 1
                event.startDay = it.getInt(9)
                event.endDay = it.getInt(10)

                // When none of the today, tomorrow or everything-else flags is on, every row is
                // read but none is added.
                val showUpcoming = showToday || showTomorrow || showEverythingElse

                if (showUpcoming) {
                    // A zero-length all-day event is stretched to the end of its begin day. For
                    // example, begin = end = midnight becomes begin midnight and end at the next
                    // day's start as TimeRange reports it.
                    if (event.allDay) if (event.beginTime == event.endTime) {
                        val beginDate = DateBuilder()
                            .setMillis(event.beginTime)
                        val beginTimeRange =
                            TimeRange(beginDate.startOfDay(), beginDate.nextDay().startOfDay())

                        event.endTime = beginTimeRange.endMillis
                    }

                    // Events whose end, as computed by CalendarUtils, is before now are skipped
                    // unless past events are included.
                    val endTime = CalendarUtils.getEndMillis(event, event.endTime, timeNow)
                    val currentTime = System.currentTimeMillis()
                    // Throw away events that have ended
                    if (!includePastEvents && endTime < currentTime) {
                        continue
                    }
                    val groupKey = CalendarUtils.getGroupKey(App.appContext, event, timeNow)
                    // With only everything-else on, each event that survived the end-time check is
                    // added without any day-relation filter.
                    if (!showToday && !showTomorrow) {
                        if (groupedEvents) {
                            createGroupIfAbsent(event, groupKey)
                            defaultInstance.addToGroup(event, groupKey)
                        } else {
                            defaultInstance.getEventList().add(event)
                        }
                        continue
                    }
                    // In the checks below, a relation of 1 is matched with showToday and 2 with
                    // showTomorrow.
                    val dayRelation = CalendarUtils.getDayRelation(event, timeNow)


                    // Remove events that are filtered out
                    var isTodayAndMultiDay = false
                    var isTomorrowAndMultiDay = false
                    if (event.isMultiDay && dayRelation == 1) isTodayAndMultiDay = true
                    if (event.isMultiDay && dayRelation == 2) isTomorrowAndMultiDay = true
                    // A multi-day event is kept when its relation matches an enabled day, or
                    // whenever CalendarUtils.isSpanningDays reports true, whatever its relation.
                    val isTodayOrTomorrowAndMultiDay = (event.isMultiDay
                            && (showToday && isTodayAndMultiDay || showTomorrow && isTomorrowAndMultiDay))

                    val shouldAdd = isTodayOrTomorrowAndMultiDay || event.isMultiDay && CalendarUtils.isSpanningDays(event)

                    if (shouldAdd) {
                        if (groupedEvents) {
                            createGroupIfAbsent(event, groupKey)
                            defaultInstance.addToGroup(event, groupKey)
                            continue
                        }
                        defaultInstance.getEventList().add(event)
                    } else if (showToday && dayRelation == 1 || showTomorrow && dayRelation == 2) {
                        if (groupedEvents) {
                            createGroupIfAbsent(event, groupKey)
                            defaultInstance.addToGroup(event, groupKey)
                            continue
                        }
                        defaultInstance.getEventList().add(event)
                    }
                }
            }
            // In grouped mode nothing was added to the list directly, so the list becomes each
            // group in map insertion order, with its header first and then its events.
            if (groupedEvents) {
                val group = defaultInstance.getGroupMap().entries
                for (entry in group) {
                    val value = entry.value as List<AgendaEvent>

                    defaultInstance.getEventList().addAll(value)
                }
            }
        }
    }

    /**
     * Creates a synchronized list the first time and stores it in store. Later calls return that
     * same list.
     */
    fun getEventList(): MutableList<Any> = (store as MutableList<Any>?) ?: Collections.synchronizedList(mutableListOf<Any>()).also { store = it }



    /**
     * The LinkedHashMap keeps groups in creation order, and that order decides the flattened
     * output order in loadEvents.
     */
    fun getGroupMap(): MutableMap<String, Any> = (cache as MutableMap<String, Any>?) ?: Collections.synchronizedMap(LinkedHashMap<String, Any>()).also { cache = it }

    /**
     * Reads cache directly rather than through getGroupMap. A missing key or absent map throws
     * inside the try and is swallowed, so the event is silently not added. For that reason callers
     * run createGroupIfAbsent first.
     */
    fun addToGroup(event: AgendaEvent, key: String) {
        try {
            val mapList = (cache as Map<String, MutableList<Any>>)[key]!!
            mapList.add(event)
        } catch (ignored: Exception) {
        }
    }



    /**
     * Sets the backend name.
     */

    fun setBackendName(backendName: String?) {
        // Null is refused here.
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        // Replaces whatever store held with the string.
        this.store = backendName
    }


    companion object {
        @Volatile @JvmField var instance: EventManager? = null

        /**
         * Backs getInstance and is guarded by instanceLock, not by the class object that
         * defaultInstance locks on.
         */
        @Volatile @JvmField var contextInstance: EventManager? = null

        @JvmField val instanceLock = Any()

        // Read timeout in milliseconds.
        private val READ_TIMEOUT_MILLIS = 10 * 1000 // 10 seconds.


        // Connect timeout in milliseconds.
        private val CONNECT_TIMEOUT_MILLIS = 10 * 1000 // 10s.


        private val GET_METHOD = "GET"

        @JvmStatic
        fun assertBackgroundThread() {
            // Only the thread-name prefix is checked. On a mismatch it logs at debug level when
            // that tag is loggable and returns normally, without throwing.
            if (!Thread.currentThread().name.startsWith("Firebase Background Thread #")) {
                val errMsg = "Must be called on a background thread, was called on " +
                        Thread.currentThread().name +
                        "."
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) Log.d("FirebaseCrashlytics", errMsg, null)
            }
        }

        @JvmStatic
        fun assertBlockingThread() {
            // Same behavior as assertBackgroundThread, but for the blocking-thread name prefix.
            if (!Thread.currentThread().name.startsWith("Firebase Blocking Thread #")) {
                val errMsg =
                    "Must be called on a blocking thread, was called on " +
                            Thread.currentThread().name +
                            "."
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) Log.d("FirebaseCrashlytics", errMsg, null)
            }
        }

        @JvmStatic
        fun appendQueryParams(baseUrl: String, params: HashMap<String, String?>): String {
            val sb = StringBuilder()

            val iter = params.entries.iterator()

            var entry = iter.next()
            // first entry
            sb.append(entry.key)
            sb.append("=")
            sb.append(if (entry.value != null) URLEncoder.encode(entry.value, "UTF-8") else "")

            while (iter.hasNext()) {
                entry = iter.next()
                sb.append("&")
                sb.append(entry.key)
                sb.append("=")
                sb.append(if (entry.value != null) URLEncoder.encode(entry.value, "UTF-8") else "")
            }
            val queryParams = sb.toString()
            if (queryParams.isEmpty()) {
                return baseUrl
            }

            return if (baseUrl.contains("?")) baseUrl +
                    (if (!baseUrl.endsWith("&")) ("&" + queryParams) else queryParams)
            else baseUrl + "?" + queryParams
        }

        @JvmStatic
        val defaultInstance: EventManager
            get() {
                // Double-checked locking: the projection is set inside apply before the instance
                // is assigned, so no caller sees it without its column list.
                if (instance == null) {
                    synchronized(EventManager::class.java) {
                        if (instance == null) {
                            instance = EventManager().apply {
                                extras = arrayOf(
                                    CalendarContract.Instances.EVENT_ID,
                                    CalendarContract.Instances.TITLE,
                                    CalendarContract.Instances.BEGIN,
                                    CalendarContract.Instances.END,
                                    CalendarContract.Instances.ALL_DAY,
                                    CalendarContract.Instances.DISPLAY_COLOR,
                                    CalendarContract.Instances.EVENT_LOCATION,
                                    CalendarContract.Instances.CALENDAR_ID,
                                    CalendarContract.Instances.EVENT_TIMEZONE,
                                    CalendarContract.Instances.START_DAY,
                                    CalendarContract.Instances.END_DAY)
                            }
                        }
                    }
                }
                return instance!!
            }

        @JvmStatic
        fun getInstance(context: Context): EventManager {
            if (contextInstance == null) {
                synchronized(instanceLock) {
                    if (contextInstance == null) {
                        // The first caller's context decides the stored applicationContext. Later
                        // calls return that same instance and ignore their own context argument.
                        return EventManager().apply {
                            extras = context.applicationContext
                            cache = HashSet<Class<*>>()
                            store = HashMap<Class<*>, Any>()
                        }.also { contextInstance = it }
                    }
                }
            }
            return contextInstance!!
        }

        @JvmStatic
        fun createGroupIfAbsent(event: AgendaEvent, groupKey: String) {
            // The header is built from the first event seen with this key, copying its times and
            // all-day flag, with viewType 0 and the key as title. Later events with the same key
            // leave the header unchanged, and the list starts with the header so it comes first
            // when flattened.
            if (defaultInstance.getGroupMap()[groupKey] == null) {
                val groupHeader = AgendaEvent().apply {
                    beginTime = event.beginTime
                    endTime = event.endTime
                    allDay = event.allDay
                    viewType = 0
                    title = groupKey
                }

                val eventItems = mutableListOf(groupHeader)

                defaultInstance.getGroupMap()[groupKey] = eventItems
            }
        }
    }
}
