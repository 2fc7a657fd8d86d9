/*
 * Implements SharedPreferences.Editor by recording one pending ContentValues per key and replaying
 * them against PrefsProvider in commit. A later put or remove of the same key replaces that key's
 * pending change. Nothing reaches the provider before commit or apply, and both run on the calling
 * thread.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;

import com.cynetor.agenda.providers.PrefsProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Collects changes and writes them through PrefsProvider on commit or apply: a clear first, then
 * each put as an insert and each removal as a delete.
 */
public class AppPreferencesEditor implements SharedPreferences.Editor
{

    public final AppPreferences preferences;

    /** Key to the values to insert; null removes the key. */
    public final Map<String, ContentValues> changes = new LinkedHashMap<>();

    /**
     * Set by clear() and reset once the file-wide delete has been sent.
     */
    public boolean clear;

    public AppPreferencesEditor(AppPreferences preferences)
    {
        this.preferences = preferences;
    }

    /**
     * Starts a fresh change row for the key, discarding any earlier pending put or remove for it.
     * The LinkedHashMap keeps the key at its first position in the replay order.
     */
    public final ContentValues entry(String key)
    {
        ContentValues values = new ContentValues();
        values.put("key", key);
        changes.put(key, values);
        return values;
    }

    @Override
    public AppPreferencesEditor putString(String key, String value)
    {
        entry(key).put("value", value);
        return this;
    }

    @Override
    public AppPreferencesEditor putStringSet(String key, Set<String> values)
    {
        // A null set is stored as a null value, not as a removal.
        entry(key).put("value", values == null ? null : PrefsProvider.encodeStringSet(values));
        return this;
    }

    @Override
    public AppPreferencesEditor putInt(String key, int value)
    {
        entry(key).put("value", value);
        return this;
    }

    @Override
    public AppPreferencesEditor putLong(String key, long value)
    {
        entry(key).put("value", value);
        return this;
    }

    @Override
    public AppPreferencesEditor putFloat(String key, float value)
    {
        entry(key).put("value", value);
        return this;
    }

    @Override
    public AppPreferencesEditor putBoolean(String key, boolean value)
    {
        entry(key).put("value", value);
        return this;
    }

    @Override
    public AppPreferencesEditor remove(String key)
    {
        // A null entry marks the key for deletion instead of an insert.
        changes.put(key, null);
        return this;
    }

    @Override
    public AppPreferencesEditor clear()
    {
        clear = true;
        return this;
    }

    @Override
    public boolean commit()
    {
        ContentResolver resolver = preferences.context.getContentResolver();
        // The clear runs first, so puts made in the same edit survive it, as the SharedPreferences
        // contract requires.
        if (clear) {
            resolver.delete(PrefsProvider.buildUri(null, preferences.name), null, null);
            clear = false;
        }
        for (Map.Entry<String, ContentValues> change : changes.entrySet()) {
            if (change.getValue() == null) {
                resolver.delete(PrefsProvider.buildUri(change.getKey(), preferences.name), null, null);
            } else {
                // Inserts go to the file URI with no key, because the key travels in the "key"
                // column of the values.
                resolver.insert(PrefsProvider.buildUri(null, preferences.name), change.getValue());
            }
        }
        // Emptied so a reused editor does not replay old changes. The result is always true,
        // whatever the provider did.
        changes.clear();
        return true;
    }

    @Override
    public void apply()
    {
        // Runs commit on the calling thread, so apply returns only after every insert and delete
        // has been sent.
        commit();
    }
}
