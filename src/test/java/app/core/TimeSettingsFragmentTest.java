/*
 * Provides host(), which the other settings tests share, and checks TimeSettingsFragment's number
 * validation and how its day-range switches lock one another.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cynetor.agenda.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSettingsFragmentTest {

    /**
     * Builds and fully sets up a plain AppCompatActivity, then adds the fragment to its content
     * view with commitNow, so the fragment's preference fields are ready when it returns.
     */
    public static <T extends Fragment> T host(T fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void emptyNumberIsRefused() {
        TimeSettingsFragment page = host(new TimeSettingsFragment());
        // The maximum-events listener refuses an empty string, while the days-ahead listener
        // accepts a number.
        assertFalse(page.showMaxEvents.callChangeListener(""));
        assertTrue(page.showMaxDaysFuture.callChangeListener("20"));
    }

    @Test
    public void everythingElseExcludesTodayAndTomorrow() {
        TimeSettingsFragment page = host(new TimeSettingsFragment());
        // defaults: everything else on, today and tomorrow locked, past days locked
        assertFalse(page.showToday.isEnabled());
        assertFalse(page.showTomorrow.isEnabled());
        assertTrue(page.showMaxDaysFuture.isEnabled());
        assertFalse(page.showMaxDaysPast.isEnabled());

        // Turning past events on unlocks the past-days limit.
        page.showPastEvents.performClick();
        assertTrue(page.showMaxDaysPast.isEnabled());

        // Turning everything else off swaps the locks: today and tomorrow open, and the days-ahead
        // limit closes.
        page.showEverythingElse.performClick();
        assertTrue(page.showToday.isEnabled());
        assertTrue(page.showTomorrow.isEnabled());
        assertFalse(page.showMaxDaysFuture.isEnabled());

        page.showToday.performClick();
        page.showTomorrow.performClick();
        assertFalse(page.showEverythingElse.isEnabled());
        assertTrue(TimeSettingsFragment.isShowToday(App.appContext));
        // tomorrow still on: everything else stays locked until both are off
        page.showToday.performClick();
        assertFalse(page.showEverythingElse.isEnabled());
        page.showTomorrow.performClick();
        assertTrue(page.showEverythingElse.isEnabled());

        // Turning everything else back on locks today again and reopens the days-ahead limit, and
        // the stored flag reads true.
        page.showEverythingElse.performClick();
        assertFalse(page.showToday.isEnabled());
        assertTrue(page.showMaxDaysFuture.isEnabled());
        assertTrue(TimeSettingsFragment.isShowEverythingElse(App.appContext));
    }
}
