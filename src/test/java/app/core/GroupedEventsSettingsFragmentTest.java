/*
 * Checks GroupedEventsSettingsFragment in a hosted activity: the header settings stay disabled
 * until the grouping switch is turned on, which also stores the flag that isGroupingEnabled reads,
 * and both the size reset and the header colour dialog write into the "grouped_events" store.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynetor.agenda.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupedEventsSettingsFragmentTest {

    @Test
    public void groupSwitchUnlocksHeaderSettings() {
        GroupedEventsSettingsFragment page = TimeSettingsFragmentTest.host(new GroupedEventsSettingsFragment());
        assertFalse(page.roundedCornersPref.isEnabled());
        assertFalse(page.headerTitleSizePref.isEnabled());

        // One click on the grouping switch unlocks every header setting checked below.
        page.groupEventsPref.performClick();
        assertTrue(GroupedEventsSettingsFragment.isGroupingEnabled(App.appContext));
        assertTrue(page.roundedCornersPref.isEnabled());
        assertTrue(page.backgroundColorPref.isEnabled());
        assertTrue(page.headerOpacityPref.isEnabled());
        assertTrue(page.headerTitleColorPref.isEnabled());
        assertTrue(page.headerTitleSizePref.isEnabled());
        // the header bars' moves are accepted, so they get stored
        assertTrue(page.headerOpacityPref.callChangeListener(40));

        // Moving the title size off its default makes the reset to 14 visible in the store.
        page.headerTitleSizePref.updateProgress(22);
        page.resetTextSizePref.performClick();
        assertEquals(14, App.getOrCreate(App.appContext, "grouped_events").getInt("header_title_text_size", 0));
    }

    @Test
    public void pickedHeaderColourIsStoredAndShown() {
        GroupedEventsSettingsFragment page = TimeSettingsFragmentTest.host(new GroupedEventsSettingsFragment());
        page.groupEventsPref.performClick();
        // The icon is cleared first, so the later non-null check shows that confirming the dialog
        // sets a new swatch.
        page.headerTitleColorPref.setIcon(null);
        page.headerTitleColorPref.performClick();
        // The dialog fragment is added by a pending transaction; running it now lets
        // findFragmentByTag return the fragment.
        page.getParentFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) page.getParentFragmentManager().findFragmentByTag("header_title_text_color2");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the OK click run before the stored value and the icon are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the picker opens on the default header colour, opaque white
        assertEquals(Color.WHITE, App.getOrCreate(App.appContext, "grouped_events").getInt("header_title_text_color2", 0));
        assertNotNull(page.headerTitleColorPref.getIcon());
    }
}
