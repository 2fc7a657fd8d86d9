/*
 * Robolectric tests for AppPreferences. Values written through the cached App.getOrCreate instance
 * must read back through a new AppPreferences and through the platform file of the same name.
 * remove and clear must take effect, and PrefsProvider must be registered under its own authority.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynetor.agenda.application.App;
import com.cynetor.agenda.providers.PrefsProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest
{

    private final Context context = RuntimeEnvironment.getApplication();

    /** The cache is static but each test has a new application: drop instances bound to an old one. */
    @Before
    public void clearCache()
    {
        PrefsProvider.instanceCache.clear();
    }

    @Test
    public void editReadsBackThroughNewInstanceAndFile()
    {
        // Covers all four value types, a string set included.
        Set<String> set = new HashSet<>(Arrays.asList("a", "b"));
        App.getOrCreate(context, "events").edit()
                .putInt("i", 7).putBoolean("b", true).putString("s", "x").putStringSet("set", set).apply();
        AppPreferences prefs = new AppPreferences(context, "events");
        // Both readers must agree, showing the data reached the real preferences file and not only
        // the instance.
        for (SharedPreferences read : new SharedPreferences[]{prefs, context.getSharedPreferences("events", Context.MODE_PRIVATE)}) {
            assertEquals(7, read.getInt("i", 0));
            assertTrue(read.getBoolean("b", false));
            assertEquals("x", read.getString("s", null));
            assertEquals(set, read.getStringSet("set", null));
        }
        // getAll keeps the types: the calendars file is read as Boolean values.
        assertEquals(Boolean.TRUE, prefs.getAll().get("b"));
        // Compared as a boxed Integer 7, so a value stored as another number type would fail.
        assertEquals(7, prefs.getAll().get("i"));
        assertEquals(set, prefs.getAll().get("set"));
        assertEquals("x", prefs.getAll().get("s"));
    }

    @Test
    public void removeAndClearTakeEffect()
    {
        AppPreferences prefs = App.getOrCreate(context, "time");
        prefs.edit().putInt("a", 1).putInt("b", 2).apply();
        prefs.edit().remove("a").apply();
        // contains already reflects the removal once apply has run.
        assertFalse(prefs.contains("a"));
        assertTrue(prefs.contains("b"));
        // The clear comes before the puts of the same edit.
        prefs.edit().putInt("c", 3).clear().apply();
        // Only c remains, so a and b, written by earlier edits, were wiped while the put in the
        // same edit survived.
        assertEquals(Collections.singleton("c"),
                context.getSharedPreferences("time", Context.MODE_PRIVATE).getAll().keySet());
    }

    @Test
    public void providerIsReachedThroughManifestAuthority()
    {
        // If no provider has this authority, resolveContentProvider returns null and reading name
        // throws instead of failing the assertion.
        assertEquals(PrefsProvider.class.getName(), context.getPackageManager()
                .resolveContentProvider(PrefsProvider.CONTENT_URI.getAuthority(), 0).name);
    }
}
