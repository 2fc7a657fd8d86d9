/*
 * Drives the Options settings screen and checks two things: the preview mirrors a setting as soon
 * as the matching EventBus event is posted, and leaving the screen redraws a placed widget. Each
 * test starts from a freshly set-up activity and an emptied PrefsProvider cache. Tests write
 * preferences through App.getOrCreate, post the event, and idle the main looper so the screen's
 * handlers have run before the assertions.
 */
package com.cynetor.agenda.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppearanceSettingsFragment;
import app.core.CalendarIconChangedEvent;
import app.core.DescriptionSizeChanged;
import app.core.EventColorChanged;
import app.core.GroupEventsChangedEvent;
import app.core.ListBackgroundColorEvent;
import app.core.ToolbarOpacityEvent;
import app.core.ToolbarSettingsFragment;
import app.core.ToolbarThemeColorsEvent;
import app.core.ToolbarTitleSizeEvent;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.widget.CalendarWidget;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Options> controller;
    private Options options;

    @Before
    public void setUp() {
        // Empties the cached preference instances, so values stored by an earlier test do not show
        // on this screen.
        PrefsProvider.instanceCache.clear();
        // as the widget opens it
        controller = Robolectric.buildActivity(Options.class).setup();
        options = controller.get();
        // Lets the work posted while the screen was created finish before any test looks at its
        // views.
        idle();
    }

    @After
    public void tearDown() {
        // leaves no screen subscribed for the next test's events
        controller.close();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including handlers reached by posting events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a setting as its page does, then posts the page's event. */
    private void change(String file, String key, Object value, Object event) {
        // Writes to the same named preference file the app reads. Only Boolean and Integer values
        // are handled; any other type fails the Integer cast.
        SharedPreferences.Editor editor = App.getOrCreate(app, file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putInt(key, (Integer) value);
        }
        // The value is stored before the event goes out, so the screen's handler reads the new
        // value.
        editor.apply();
        EventBus.getDefault().post(event);
        idle();
    }

    private static PorterDuffColorFilter tint(int color) {
        // Builds an SRC_ATOP filter with the given color, so it can be compared with the filter on
        // a preview view by color and mode.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private float sp(int size) {
        // Converts sp to pixels with the app's display metrics, giving the unit that
        // TextView.getTextSize reports. For example, 30 sp at font scale 1 and density d gives 30
        // × d pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    @Test
    public void opensWithSixTitledPagesAndThePreview() {
        // Tab titles must appear in the order of Options.TITLES.
        assertEquals(6, options.tabLayout.getTabCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(options.getString(Options.TITLES[i]), options.tabLayout.getTabAt(i).getText().toString());
        }
        // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id, so
        // "f0" is the first page.
        assertTrue(options.getSupportFragmentManager().findFragmentByTag("f0") instanceof AppearanceSettingsFragment);
        assertEquals(View.VISIBLE, options.toolbar.getVisibility());
        assertEquals(View.VISIBLE, options.calendarIcon.getVisibility());
        assertFalse(options.today.getText().toString().isEmpty());
        // The day header stays hidden while events are not grouped.
        assertEquals(View.GONE, options.headerToday.getVisibility());
    }

    @Test
    public void toolbarChangesShowAtOnce() {
        // the switch on the toolbar page: its event comes before the value is stored
        options.viewPager.setCurrentItem(1, false);
        idle();
        // The toolbar page exists only after the pager has moved to position 1 and the looper has
        // run.
        ToolbarSettingsFragment page = (ToolbarSettingsFragment) options.getSupportFragmentManager().findFragmentByTag("f1");
        page.calendarIconPref.performClick();
        idle();
        assertEquals(View.GONE, options.calendarIcon.getVisibility());

        change("toolbar_appearance", "toolbar_color", Color.RED, new ToolbarThemeColorsEvent(Color.RED));
        assertEquals(tint(Color.RED), options.fakeBgToolbar.getColorFilter());
        change("toolbar_appearance", "toolbar_opacity", 100, new ToolbarOpacityEvent());
        // The highest opacity value, 100, is expected to give full image alpha, 255.
        assertEquals(255, options.fakeBgToolbar.getImageAlpha());
        change("toolbar_appearance", "toolbar_title_size", 30, new ToolbarTitleSizeEvent());
        // The 0.01 tolerance absorbs float rounding in the sp-to-pixel conversion.
        assertEquals(sp(30), options.today.getTextSize(), 0.01f);
    }

    @Test
    public void eventRowChangesShowAtOnce() {
        // The tomorrow row's background image is the view the event color tints.
        ImageView background = options.eventTomorrow.findViewById(R.id.fake_bg);
        change("events", "event_color", Color.BLUE, new EventColorChanged());
        assertEquals(tint(Color.BLUE), background.getColorFilter());
        change("events", "event_description_size", 20, new DescriptionSizeChanged());
        assertEquals(sp(20), ((TextView) options.eventTomorrow.findViewById(R.id.title)).getTextSize(), 0.01f);
    }

    @Test
    public void groupingShowsTheDayHeaderInsteadOfTimes() {
        change("grouped_events", "group_events", true, new GroupEventsChangedEvent());
        assertEquals(View.VISIBLE, options.headerToday.getVisibility());
        assertEquals(View.GONE, options.eventToday.findViewById(R.id.time).getVisibility());
    }

    @Test
    public void listBackgroundShowsAtOnce() {
        // Half-transparent green. The color is expected in the panel's tint, and its alpha of 128
        // on the panel background itself.
        int color = Color.argb(128, 0, 128, 0);
        ListBackgroundColorEvent event = new ListBackgroundColorEvent();
        // This event carries the color itself, besides the color being stored in the file.
        event.color = color;
        change("appearance", "list_background_color", color, event);
        assertEquals(tint(color), options.panel.getBackground().getColorFilter());
        assertEquals(128, options.panel.getBackground().getAlpha());
    }

    @Test
    public void leavingRedrawsTheWidgetWithTheNewSettings() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Robolectric creates the widget and runs the provider's update. Its view is read back
        // through the shadow's getViewFor, not through WidgetHost.
        int id = shadowOf(manager).createWidget(CalendarWidget.class, R.layout.calendar_widget);
        change("toolbar_appearance", "toolbar_title_size", 30, new ToolbarTitleSizeEvent());
        change("toolbar_appearance", "show_calendar_icon", false, new CalendarIconChangedEvent(false));
        // Captures the size the preview shows after the change, so the widget is compared with
        // what the screen displayed.
        float titleSize = options.today.getTextSize();
        // Leaving the screen through pause, stop and destroy is the step that should redraw the
        // widget with the stored settings.
        controller.pause().stop().destroy();
        idle();
        // Submits an empty task and blocks on it, as a barrier for redraw work queued on
        // App.syncExecutor. The looper is then idled again for anything that work posts back.
        App.syncExecutor.submit(() -> { }).get();
        idle();
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals(titleSize, ((TextView) widget.findViewById(R.id.today)).getTextSize(), 0.01f);
        assertEquals(View.GONE, widget.findViewById(R.id.icon).getVisibility());
    }
}
