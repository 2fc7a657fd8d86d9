/*
 * Tests ToolbarSettingsFragment and holds helpers that the other settings tests reuse. Posted
 * subscribes to Object, so it records every event posted on the default EventBus while it is
 * registered. pick finds an open colour dialog by fragment tag, sets its seek bars from an ARGB
 * int and presses OK. swatch reads the fill colour of a preference's GradientDrawable icon. The
 * tests click preferences, then check enabled states, the "toolbar_appearance" store, swatches and
 * posts by index, which is valid because each test instance registers a fresh collector and
 * removes it in unregister.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolbarSettingsFragmentTest {

    /** Collects every event the pages post. */
    public static class Posted {
        /**
         * Holds posts in arrival order, so tests can assert on a post's position.
         */
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            events.add(event);
        }

        /**
         * Returns this, so a field can create and register a collector in one expression.
         */
        Posted register() {
            EventBus.getDefault().register(this);
            return this;
        }
    }

    private final Posted posted = new Posted().register();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(posted);
    }

    /** Sets the open picker's bars to color and presses OK. */
    static void pick(Fragment page, String tag, int color) {
        // The dialog fragment was added by a pending transaction; it can only be found once that
        // transaction has run.
        page.getParentFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) page.getParentFragmentManager().findFragmentByTag(tag)).getDialog();
        List<SeekBar> bars = new ArrayList<>();
        // Collects bars depth-first in view-tree order, which pick relies on to map bars to bytes.
        collectBars(dialog.getWindow().getDecorView(), bars);
        for (int i = 0; i < bars.size(); i++) {
            // The last bar gets the lowest byte and each earlier bar the next higher one; with
            // four bars and 0xFF336699 the bars get 0xFF, 0x33, 0x66 and 0x99 in order, and with
            // three bars the top byte is unused.
            bars.get(i).setProgress((color >>> (8 * (bars.size() - 1 - i))) & 0xFF);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the OK click finish before the caller checks the store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectBars(View view, List<SeekBar> bars) {
        // A SeekBar isn't descended into; any other ViewGroup is searched child by child.
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    static int swatch(Preference preference) {
        // Fails if the icon is missing or isn't a GradientDrawable; the default colour of its fill
        // list is the swatch colour.
        return ((GradientDrawable) preference.getIcon()).getColor().getDefaultColor();
    }

    @Test
    public void hiddenToolbarLocksItsSettings() {
        ToolbarSettingsFragment page = TimeSettingsFragmentTest.host(new ToolbarSettingsFragment());
        assertTrue(page.toolbarOpacityPref.isEnabled());
        // Hiding the toolbar posts a visibility event and locks every toolbar setting in the list
        // below.
        page.showToolbarPref.performClick();
        assertTrue(posted.events.get(0) instanceof ToolbarVisibilityChangedEvent);
        for (Preference p : Arrays.asList(page.toolbarOpacityPref, page.defaultOpacityPref, page.toolbarTitleSizePref,
                page.darkThemeColorsPref, page.lightThemeColorsPref, page.defaultTitleSizePref, page.roundedCornersPref,
                page.calendarIconPref, page.calendarAddEventIconPref, page.widgetSettingsIconPref, page.forceSyncPref,
                page.toolbarActionsPref, page.toolbarColorPref, page.textIconsColorPref)) {
            assertFalse(p.getKey(), p.isEnabled());
        }
        // a reopened page keeps them locked
        ToolbarSettingsFragment again = TimeSettingsFragmentTest.host(new ToolbarSettingsFragment());
        assertFalse(again.textIconsColorPref.isEnabled());
    }

    @Test
    public void presetsAndResets() {
        ToolbarSettingsFragment page = TimeSettingsFragmentTest.host(new ToolbarSettingsFragment());
        page.darkThemeColorsPref.performClick();
        assertEquals(Color.BLACK, ToolbarSettingsFragment.getToolbarColor(App.appContext));
        assertEquals(Color.WHITE, ToolbarSettingsFragment.getToolbarTextIconsColor(App.appContext));
        assertEquals(Color.WHITE, swatch(page.textIconsColorPref));
        // The dark preset posts the toolbar colour as its first event.
        assertEquals(Color.BLACK, ((ToolbarThemeColorsEvent) posted.events.get(0)).value);

        page.lightThemeColorsPref.performClick();
        assertEquals(Color.WHITE, ToolbarSettingsFragment.getToolbarColor(App.appContext));
        assertEquals(Color.BLACK, ToolbarSettingsFragment.getToolbarTextIconsColor(App.appContext));
        assertEquals(Color.WHITE, swatch(page.toolbarColorPref));

        page.toolbarOpacityPref.setValue(60);
        // The default resets opacity to 19 and posts it at index 2, after the posts of the two
        // presets.
        page.defaultOpacityPref.performClick();
        assertEquals(19, App.getOrCreate(App.appContext, "toolbar_appearance").getInt("toolbar_opacity", 0));
        assertEquals(19, ((ToolbarOpacityEvent) posted.events.get(2)).value);
        page.toolbarTitleSizePref.setValue(8);
        // The default title size is 20, restored from the 8 set just before.
        page.defaultTitleSizePref.performClick();
        assertEquals(20, page.toolbarTitleSizePref.getValue());
    }

    @Test
    public void dateFormatSummaryNamesTheChosenParts() {
        ToolbarSettingsFragment page = TimeSettingsFragmentTest.host(new ToolbarSettingsFragment());
        String date = App.appContext.getString(R.string.show_date);
        String weekday = App.appContext.getString(R.string.show_weekday);
        // default choice: date and weekday
        assertEquals(date + ", " + weekday, page.dateFormatPref.getSummary().toString());
        // A LinkedHashSet fixes the order in which the chosen codes are iterated; the summary
        // joins their labels with ", ".
        assertTrue(page.dateFormatPref.callChangeListener(new LinkedHashSet<>(Arrays.asList("e", "c"))));
        assertEquals(App.appContext.getString(R.string.show_week_number) + ", "
                + App.appContext.getString(R.string.abbreviate_month), page.dateFormatPref.getSummary().toString());
        assertTrue(posted.events.get(0) instanceof DateFormatChangedEvent);
        // An empty choice gives the summary the "none" label instead of an empty string.
        page.dateFormatPref.callChangeListener(new LinkedHashSet<String>());
        assertEquals(App.appContext.getString(R.string.none), page.dateFormatPref.getSummary().toString());
    }

    @Test
    public void pickedToolbarColourIsStoredAndShown() {
        ToolbarSettingsFragment page = TimeSettingsFragmentTest.host(new ToolbarSettingsFragment());
        page.toolbarColorPref.performClick();
        // Pressing OK stores the colour, repaints the swatch and posts it as a theme colours
        // event.
        pick(page, "toolbar_color", 0xFF336699);
        assertEquals(0xFF336699, App.getOrCreate(App.appContext, "toolbar_appearance").getInt("toolbar_color", 0));
        assertEquals(0xFF336699, swatch(page.toolbarColorPref));
        assertEquals(0xFF336699, ((ToolbarThemeColorsEvent) posted.events.get(0)).value);
    }
}
