/*
 * Drives EventsPreferenceFragment inside a hosted activity and checks three things: the stored
 * "events" preferences, which dependent preferences are enabled, and the EventBus events the page
 * posts. It reuses helpers from sibling tests: TimeSettingsFragmentTest.host attaches the page,
 * ToolbarSettingsFragmentTest.Posted records posts in order, pick drives a colour dialog and
 * swatch reads a preference's icon colour. Each test instance registers its own Posted collector
 * on the default bus and unregisters it afterwards, so indices into posted.events count only the
 * current test's posts.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsPreferenceFragmentTest {

    private final ToolbarSettingsFragmentTest.Posted posted = new ToolbarSettingsFragmentTest.Posted().register();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(posted);
    }

    private static AppPreferences events() {
        return App.getOrCreate(App.appContext, "events");
    }

    @Test
    public void dependentSwitchesFollowTheirOwners() {
        EventsPreferenceFragment page = TimeSettingsFragmentTest.host(new EventsPreferenceFragment());
        // At first both rounding options are locked while time-label inversion is open; each click
        // below flips one owner and checks its dependants.
        assertFalse(page.roundTopBottomPref.isEnabled());
        assertFalse(page.roundedRectanglePref.isEnabled());
        assertTrue(page.invertTimeLabelPref.isEnabled());

        page.roundedCornersPref.performClick();
        assertTrue(page.roundTopBottomPref.isEnabled());
        // callChangeListener returns true when the page accepts the rectangle shape, which then
        // unlocks the rounded-rectangle option.
        assertTrue(page.colorLabelShapePref.callChangeListener(App.appContext.getString(R.string.rectangle)));
        assertTrue(page.roundedRectanglePref.isEnabled());
        page.labelColorAsBackgroundPref.performClick();
        assertFalse(page.invertTimeLabelPref.isEnabled());
        page.showEventColorsPref.performClick();
        assertFalse(page.labelColorAsBackgroundPref.isEnabled());
        // The event-colours change is expected at index 3, so three posts precede it in this test.
        assertTrue(posted.events.get(3) instanceof ShowEventColorsChanged);
    }

    @Test
    public void darkAndLightPresets() {
        EventsPreferenceFragment page = TimeSettingsFragmentTest.host(new EventsPreferenceFragment());
        // The dark preset writes the whole set at once (colours, both opacities, both text
        // colours) and also repaints the event colour swatch.
        page.useDarkThemePref.performClick();
        assertEquals(Color.BLACK, EventsPreferenceFragment.getEventColor(App.appContext));
        assertEquals(Color.WHITE, events().getInt("event_highlight_color", 0));
        assertEquals(38, EventsPreferenceFragment.getEventColorOpacity(App.appContext));
        assertEquals(19, EventsPreferenceFragment.getHighlightEventColorOpacity(App.appContext));
        assertEquals(Color.WHITE, EventsPreferenceFragment.getEventsTextColor(App.appContext));
        assertEquals(Color.WHITE, EventsPreferenceFragment.getHighlightsTextColor(App.appContext));
        assertEquals(Color.BLACK, ToolbarSettingsFragmentTest.swatch(page.eventColorPref));

        page.useLightThemePref.performClick();
        assertEquals(Color.WHITE, EventsPreferenceFragment.getEventColor(App.appContext));
        // The light preset also moves the highlight opacity slider itself, not only the stored
        // value.
        assertEquals(93, page.highlightEventColorOpacityPref.getValue());
        assertEquals(Color.BLACK, EventsPreferenceFragment.getEventsTextColor(App.appContext));
        assertEquals(Color.BLACK, ToolbarSettingsFragmentTest.swatch(page.highlightsTextColorPref));
    }

    @Test
    public void resetAndSliderPostTheirValues() {
        EventsPreferenceFragment page = TimeSettingsFragmentTest.host(new EventsPreferenceFragment());
        // Moving the size away from its default makes the reset to 8 observable.
        page.eventTimeSizePref.setValue(20);
        page.resetTimePref.performClick();
        assertEquals(8, events().getInt("event_time_size", 0));
        assertEquals(8, ((TimeSizeChanged) posted.events.get(0)).value);

        // Runs pending main-thread work before the opacity preference's seek bar field is read.
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = page.eventColorOpacityPref.seekBar;
        bar.setProgress(50);
        // The stop-tracking callback is invoked directly, as a finished drag would invoke it,
        // before the stored value and the second post are checked.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(50, events().getInt("event_color_opacity", 0));
        assertEquals(50, ((EventOpacityListener) posted.events.get(1)).value);
    }

    @Test
    public void pickedTextColourIsStoredAndShown() {
        EventsPreferenceFragment page = TimeSettingsFragmentTest.host(new EventsPreferenceFragment());
        // The click opens the colour dialog under the tag events_text_color2, which pick then
        // fills and confirms.
        page.eventsTextColorPref.performClick();
        ToolbarSettingsFragmentTest.pick(page, "events_text_color2", 0xFF224466);
        assertEquals(0xFF224466, EventsPreferenceFragment.getEventsTextColor(App.appContext));
        assertEquals(0xFF224466, ToolbarSettingsFragmentTest.swatch(page.eventsTextColorPref));
        assertEquals(0xFF224466, ((EventsTextColorChanged) posted.events.get(0)).value);
    }
}
