/*
 * A settings screen with six tabbed pages and a preview that imitates the widget. Pages store
 * settings and post EmptyMarker events; while the activity is started, onEvent receives them and
 * calls updatePreview, which rereads every setting and restyles the preview views. Bus
 * registration follows onStart and onStop, and onStop also redraws the real widgets. All preview
 * fields must be set before updatePreview first runs in onCreate.
 */
package com.cynetor.agenda.activities;

import app.core.AppPreferences;
import app.core.AppearanceSettingsFragment;
import app.core.CalendarUtils;
import app.core.EmptyMarker;
import app.core.EventsPreferenceFragment;
import app.core.GroupedEventsSettingsFragment;
import app.core.TimeSettingsFragment;
import app.core.ToolbarSettingsFragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.fragments.CalendarsFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The widget settings: one tab per settings page above a preview of the widget. The preview is
 * drawn from the stored settings with the same keys and defaults the widget reads, and redrawn on
 * every change event the pages post. Leaving the screen redraws the widgets.
 */
public class Options extends AppCompatActivity {

    // Tab titles, in the order of the pages in createFragment
    public static final int[] TITLES = {R.string.tab_appearance, R.string.tab_toolbar, R.string.tab_events,
            R.string.tab_time, R.string.tab_grouped_events, R.string.calendars_title};

    // Calendar colour of the two sample events
    public static final int PREVIEW_EVENT_COLOR = 0xFF039BE5;

    /**
     * Preview views read by updatePreview and updateEvent; every one is dereferenced there, so a
     * null field makes the redraw throw.
     */
    public ViewGroup panel;
    public ViewGroup viewGroup;
    public ViewGroup preview;
    public ViewGroup toolbar;
    public ImageView calendarIcon;
    public ImageView newEvent;
    public ImageView options;
    public TextView today;
    public ViewGroup eventToday;
    public ViewGroup eventTomorrow;
    public ImageView fakeBgToolbar;
    public TextView weather;
    public ImageView weatherIcon;
    public ViewGroup headerToday;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    /**
     * Holds the bindings made in onCreate until onDestroy releases them.
     */
    public Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);
        // Binding comes before the adapter and the first preview draw, both of which use the
        // views.
        unbinder = ButterKnife.bind(this);
        // Positions 0 to 4 map to their pages and any other, in practice 5, to the calendars page;
        // the page count is TITLES.length, so a title added without a new case shows another
        // calendars page.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return new AppearanceSettingsFragment();
                    case 1:
                        return new ToolbarSettingsFragment();
                    case 2:
                        return new EventsPreferenceFragment();
                    case 3:
                        return new TimeSettingsFragment();
                    case 4:
                        return new GroupedEventsSettingsFragment();
                    default:
                        return new CalendarsFragment();
                }
            }

            @Override
            public int getItemCount() {
                return TITLES.length;
            }
        });
        // The mediator labels each tab from TITLES by position and keeps tab and page selection in
        // step.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(TITLES[position])).attach();
        // Draws once here; onStart, which follows, draws again.
        updatePreview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events reach the preview only while the screen is started.
        EventBus.getDefault().register(this);
        // settings may have changed while the screen was away
        updatePreview();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        // show the new settings on the home screen
        CalendarUtils.updateWidgets(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the view bindings made in onCreate.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Draws the preview as CalendarWidget.onUpdate and EventManager.loadEvents draw the widget:
     * the toolbar, the list background, the "today" header and two sample events, the first one
     * running now.
     */
    public final void updatePreview() {
        AppPreferences toolbarPrefs = App.getOrCreate(this, "toolbar_appearance");
        // One text and icon colour, read once, serves the title and all three icon tints.
        int iconColor = ToolbarSettingsFragment.getToolbarTextIconsColor(this);
        toolbar.setVisibility(toolbarPrefs.getBoolean("show_toolbar", true) ? View.VISIBLE : View.GONE);
        fakeBgToolbar.setImageResource(toolbarPrefs.getBoolean("rounded_corners", false) ?
                R.drawable.round_bg : R.drawable.square_bg);
        fakeBgToolbar.setColorFilter(ToolbarSettingsFragment.getToolbarColor(this));
        // Stored opacity, default 19, goes through CalendarUtils.opacityToAlpha; the cast drops
        // any fraction before use as image alpha.
        fakeBgToolbar.setImageAlpha((int) CalendarUtils.opacityToAlpha(toolbarPrefs.getInt("toolbar_opacity", 19)));
        today.setTextSize(TypedValue.COMPLEX_UNIT_SP, toolbarPrefs.getInt("toolbar_title_size", 20));
        today.setTextColor(iconColor);
        // The title shows the date for the current moment, so the preview always shows today.
        today.setText(CalendarUtils.getDateText(System.currentTimeMillis(), this));
        calendarIcon.setImageTintList(ColorStateList.valueOf(iconColor));
        newEvent.setImageTintList(ColorStateList.valueOf(iconColor));
        options.setImageTintList(ColorStateList.valueOf(iconColor));
        calendarIcon.setVisibility(toolbarPrefs.getBoolean("show_calendar_icon", true) ? View.VISIBLE : View.GONE);
        newEvent.setVisibility(toolbarPrefs.getBoolean("show_calendar_add_event_icon", true) ?
                View.VISIBLE : View.GONE);
        options.setVisibility(toolbarPrefs.getBoolean("show_widget_settings_icon", true) ? View.VISIBLE : View.GONE);

        AppPreferences appearance = App.getOrCreate(this, "appearance");
        int listBackground = AppearanceSettingsFragment.getListBackgroundColor(this);
        // mutate gives this drawable its own state, so the filter and alpha below leave other uses
        // of the same resource untouched.
        Drawable listBg = getDrawable(appearance.getBoolean("list_background_rounded_corners", false) ?
                R.drawable.round_bg : R.drawable.square_bg).mutate();
        // SRC_ATOP paints the colour only over the shape's drawn pixels, keeping its outline; the
        // colour's alpha byte then sets the drawable alpha, e.g. 0x80 gives 128.
        listBg.setColorFilter(listBackground, PorterDuff.Mode.SRC_ATOP);
        listBg.setAlpha(Color.alpha(listBackground));
        panel.setBackground(listBg);
        // Padding is stored in dp, default 0, and applied equally on all four sides.
        int padding = (int) CalendarUtils.dpToPx(appearance.getInt("list_background_padding", 0));
        panel.setPadding(padding, padding, padding, padding);

        AppPreferences grouped = App.getOrCreate(this, "grouped_events");
        // round_top_bottom comes from the events file and shapes both the header and the two
        // samples below.
        boolean roundedCorners = App.getOrCreate(this, "events").getBoolean("round_top_bottom", false);
        headerToday.setVisibility(GroupedEventsSettingsFragment.isGroupingEnabled(this) ? View.VISIBLE : View.GONE);
        // Math.max keeps at least 1 px under the header: a stored 0 dp gives 0 px, so the pad
        // becomes 1.
        headerToday.setPadding(0, 0, 0, Math.max(1, (int) CalendarUtils.dpToPx(grouped.getInt("header_spacing", 0))));
        ImageView headerBg = headerToday.findViewById(R.id.background);
        // Not rounded gives square; rounded with round_top_bottom gives the top-rounded shape,
        // otherwise fully rounded.
        headerBg.setImageResource(grouped.getBoolean("rounded_corners", false) ?
                roundedCorners ? R.drawable.round_top_bg : R.drawable.round_bg : R.drawable.square_bg);
        headerBg.setColorFilter(grouped.getInt("background_color", Color.WHITE));
        headerBg.setImageAlpha((int) CalendarUtils.opacityToAlpha(grouped.getInt("header_opacity", 0)));
        TextView headerTitle = headerToday.findViewById(R.id.title);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, grouped.getInt("header_title_text_size", 14));
        headerTitle.setTextColor(GroupedEventsSettingsFragment.getHeaderTitleColor(this));

        // The first sample stands for an event running now, so it is highlighted when either today
        // or running highlighting is on; the second never is.
        boolean highlighted = AppearanceSettingsFragment.isHighlightTodayEnabled(this)
                || appearance.getBoolean("highlight_running_events", false);
        // With round_top_bottom the samples form one block, top-rounded then bottom-rounded;
        // otherwise both get the fully rounded shape.
        updateEvent(eventToday, highlighted, roundedCorners ? R.drawable.round_top_bg : R.drawable.round_bg);
        updateEvent(eventTomorrow, false, roundedCorners ? R.drawable.round_bottom_bg : R.drawable.round_bg);
        // Spacing below the first sample, default 2 dp, again kept at least 1 px.
        eventToday.setPadding(0, 0, 0, Math.max(1,
                (int) CalendarUtils.dpToPx(App.getOrCreate(this, "events").getInt("event_spacing", 2))));
    }

    /** One sample event as EventWidgetBuilder.buildEventView draws an event row. */
    public final void updateEvent(ViewGroup row, boolean highlighted, int roundedShape) {
        AppPreferences events = App.getOrCreate(this, "events");
        String layout = AppearanceSettingsFragment.getLayoutAppearance(this);
        // Super compact also makes the title single line and hides time and location; compact only
        // makes the title single line.
        boolean compact = layout.equals(getString(R.string.layout_super_compact));
        boolean singleLine = compact || layout.equals(getString(R.string.layout_compact));
        boolean useEventColors = events.getBoolean("label_color_as_background", false);
        // With label_color_as_background the sample calendar colour wins whatever the highlight;
        // otherwise the highlight colour, default white, or the normal event colour.
        int fill = useEventColors ? PREVIEW_EVENT_COLOR : highlighted ?
                events.getInt("event_highlight_color", Color.WHITE) : EventsPreferenceFragment.getEventColor(this);
        // Text colour depends on the highlight alone, even when the fill is the calendar colour.
        int textColor = highlighted ? EventsPreferenceFragment.getHighlightsTextColor(this) :
                EventsPreferenceFragment.getEventsTextColor(this);

        ImageView background = row.findViewById(R.id.fake_bg);
        // roundedShape is used only when the events page has rounded corners; otherwise the row is
        // square.
        background.setImageResource(EventsPreferenceFragment.isRoundedCorners(this) ? roundedShape : R.drawable.square_bg);
        background.setColorFilter(fill);
        // The highlight decides which opacity applies; it is converted like the toolbar's.
        background.setImageAlpha((int) CalendarUtils.opacityToAlpha(highlighted ?
                EventsPreferenceFragment.getHighlightEventColorOpacity(this) :
                EventsPreferenceFragment.getEventColorOpacity(this)));
        TextView title = row.findViewById(R.id.title);
        title.setSingleLine(singleLine);
        // Defaults in sp: title 14, summary 14, time 8, location 12.
        setText(title, textColor, events.getInt("event_description_size", 14));
        setText(row.findViewById(R.id.summary), textColor, events.getInt("event_date_size", 14));
        setText(row.findViewById(R.id.time), textColor, events.getInt("event_time_size", 8));
        setText(row.findViewById(R.id.location), textColor, events.getInt("event_location_size", 12));
        // Time shows only outside super compact, with grouping off, and with show-today off or
        // show-tomorrow on: show-today on and show-tomorrow off hides it.
        row.findViewById(R.id.time).setVisibility(!compact && (!TimeSettingsFragment.isShowToday(this)
                || TimeSettingsFragment.isShowTomorrow(this))
                && !GroupedEventsSettingsFragment.isGroupingEnabled(this) ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.location).setVisibility(compact ? View.GONE : View.VISIBLE);

        ImageView color = row.findViewById(R.id.color);
        // The label is shown only when show_event_colors is on, default true, and the fill is not
        // already the calendar colour.
        color.setVisibility(events.getBoolean("show_event_colors", true) && !useEventColors ? View.VISIBLE : View.GONE);
        // A circle shape takes precedence; otherwise rounded_rectangle picks the rounded vertical
        // rectangle, and the plain one when off.
        color.setImageResource(EventsPreferenceFragment.getColorLabelShape(this).equals(getString(R.string.circle)) ?
                R.drawable.circle : events.getBoolean("rounded_rectangle", false) ?
                R.drawable.vertical_rounded_rectangle : R.drawable.vertical_rectangle);
        color.setColorFilter(PREVIEW_EVENT_COLOR);
    }

    /**
     * Applies a colour and a size in sp; shared by the four text views of a sample row.
     */
    public static void setText(TextView view, int color, int size) {
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    // Each change event the settings pages post tags itself with EmptyMarker. Delivered after the
    // current main-thread message, so a value a page posts from onPreferenceChange is stored by the
    // time the preview reads it.
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(EmptyMarker event) {
        // Redraws everything whichever page posted, so no event type needs its own handler.
        updatePreview();
    }
}
