/*
 * Gives settings pages a shared PreferenceManager field and funnels preference changes into a
 * Serializable overload for subclasses to override. By default changes are accepted and clicks are
 * left unhandled.
 */
package app.core;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.io.Serializable;

/**
 * Superclass of the settings pages: each page loads its own file and resource in onCreate and
 * registers itself as change and click listener of its preferences.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public PreferenceManager preferenceManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Cached here so a subclass can set its file name right after super.onCreate and before it
        // adds its resources.
        preferenceManager = getPreferenceManager();
    }

    /**
     * Left empty because the pages inflate their XML in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast throws ClassCastException for a new value that is not Serializable.
        return onPreferenceChange(preference, (Serializable) newValue);
    }

    public boolean onPreferenceChange(Preference preference, Serializable newValue) {
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
