/*
 * Robolectric tests of the appearance page, hosted through TimeSettingsFragmentTest.host. They
 * check that the highlight-today and highlight-running switches disable each other, that a stored
 * legacy compact_mode flag shows as the compact layout, and that a picked list background is
 * stored while the reset entry restores colour, corners and padding.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppearanceSettingsFragmentTest {

    @Test
    public void highlightTodayAndRunningExcludeEachOther() {
        AppearanceSettingsFragment page = TimeSettingsFragmentTest.host(new AppearanceSettingsFragment());
        // At first, today highlighting is enabled and the running switch is disabled.
        assertTrue(page.highlightTodayPref.isEnabled());
        assertFalse(page.highlightRunningPref.isEnabled());
        // Turning today off enables the running switch; turning running on then disables today.
        page.highlightTodayPref.performClick();
        assertFalse(AppearanceSettingsFragment.isHighlightTodayEnabled(App.appContext));
        assertTrue(page.highlightRunningPref.isEnabled());
        page.highlightRunningPref.performClick();
        assertFalse(page.highlightTodayPref.isEnabled());
    }

    @Test
    public void legacyCompactModeShowsAsLayout() {
        // Writes the legacy key through the editor before the page exists, so the page must read
        // it when created.
        AppPreferencesEditor editor = (AppPreferencesEditor) App.getOrCreate(App.appContext, "appearance").edit();
        editor.putBoolean("compact_mode", true);
        editor.apply();
        AppearanceSettingsFragment page = TimeSettingsFragmentTest.host(new AppearanceSettingsFragment());
        assertEquals(App.appContext.getString(R.string.layout_compact), page.layoutPref.getValue());
    }

    @Test
    public void pickedBackgroundIsStoredAndResetClearsIt() {
        AppearanceSettingsFragment page = TimeSettingsFragmentTest.host(new AppearanceSettingsFragment());
        page.listBackgroundPref.performClick();
        // pick delivers the colour as if chosen for this key; both the stored value and the swatch
        // must show it.
        ToolbarSettingsFragmentTest.pick(page, "list_background_color", 0x80FF0000);
        assertEquals(0x80FF0000, AppearanceSettingsFragment.getListBackgroundColor(App.appContext));
        assertEquals(0x80FF0000, ToolbarSettingsFragmentTest.swatch(page.listBackgroundPref));

        // Corners and padding are changed first so the reset is seen to restore all three.
        page.roundedCornersPref.performClick();
        page.paddingPref.updateProgress(8);
        page.findPreference("default_list_background_appearance").performClick();
        assertEquals(Color.TRANSPARENT, AppearanceSettingsFragment.getListBackgroundColor(App.appContext));
        // Defaults true and -1 differ from the expected values, so the reset must store false and
        // 0, not just remove the keys.
        assertFalse(App.getOrCreate(App.appContext, "appearance").getBoolean("list_background_rounded_corners", true));
        assertEquals(0, App.getOrCreate(App.appContext, "appearance").getInt("list_background_padding", -1));
    }
}
