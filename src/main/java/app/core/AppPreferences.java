/*
 * Implements the read side of SharedPreferences over a content provider instead of an XML file.
 * Every getter runs one PrefsProvider query for its key and closes the cursor before returning.
 * Rows come back with the key in column 0 and the value in column 1. Each getter converts the
 * value for its own type, and getAll also infers types. Writes are buffered by the editor that
 * edit returns, and change listeners are refused.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.cynetor.agenda.providers.PrefsProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * A SharedPreferences file read through PrefsProvider; edits go through AppPreferencesEditor.
 */
public class AppPreferences implements SharedPreferences
{

    public final Context context;

    public final String name;

    public AppPreferences(Context context, String name)
    {
        this.context = context;
        this.name = name;
    }

    /**
     * One row (key, value) for a key, or every row of the file for a null key; null for a missing
     * key.
     */
    public final Cursor query(String key)
    {
        // Every read goes through here. A null cursor, as ContentResolver returns when the
        // provider cannot be reached, is treated like a missing key by all callers.
        return context.getContentResolver().query(PrefsProvider.buildUri(key, name), null, null, null, null);
    }

    @Override
    public Map<String, ?> getAll()
    {
        Map<String, Object> map = new HashMap<>();
        // A null key asks for every row. The loop also stops on a null cursor, which leaves the
        // map empty.
        try (Cursor cursor = query(null)) {
            while (cursor != null && cursor.moveToNext()) {
                Object value;
                switch (cursor.getType(1)) {
                    case Cursor.FIELD_TYPE_NULL:
                        value = null;
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        long number = cursor.getLong(1);
                        // Integers shrink to Integer when they fit. For example, 42 becomes an
                        // Integer, while 3000000000 stays a Long.
                        value = number == (int) number ? (Object) (int) number : (Object) number;
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        // Floats come back as Float, matching what putFloat stores.
                        value = cursor.getFloat(1);
                        break;
                    default:
                        // Booleans arrive as "true"/"false" text, string sets as JSON array text.
                        String text = cursor.getString(1);
                        if ("true".equals(text) || "false".equals(text)) {
                            value = Boolean.valueOf(text);
                        } else {
                            // Text that is not a JSON array falls back to a plain String. Any text
                            // equal to "true" or "false" comes back as a Boolean, even if it was
                            // stored with putString.
                            try {
                                value = PrefsProvider.decodeStringSet(text);
                            } catch (JSONException e) {
                                value = text;
                            }
                        }
                        break;
                }
                // If two rows share a key, the later one overwrites the earlier map entry.
                map.put(cursor.getString(0), value);
            }
        }
        return map;
    }

    @Override
    public String getString(String key, String defValue)
    {
        try (Cursor cursor = query(key)) {
            // Column 1 is read as text whatever its stored type. A row that is present but holds
            // null returns null, not defValue.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(1) : defValue;
        }
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues)
    {
        try (Cursor cursor = query(key)) {
            // Decoding happens inside the try, so malformed text surfaces as the
            // ClassCastException that SharedPreferences uses for a value of the wrong type.
            return cursor != null && cursor.moveToFirst() ? PrefsProvider.decodeStringSet(cursor.getString(1)) : defValues;
        } catch (JSONException e) {
            throw new ClassCastException(key + " is not a string set");
        }
    }

    @Override
    public int getInt(String key, int defValue)
    {
        try (Cursor cursor = query(key)) {
            // defValue is returned only when the key has no row at all.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(1) : defValue;
        }
    }

    @Override
    public long getLong(String key, long defValue)
    {
        try (Cursor cursor = query(key)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(1) : defValue;
        }
    }

    @Override
    public float getFloat(String key, float defValue)
    {
        try (Cursor cursor = query(key)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getFloat(1) : defValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue)
    {
        try (Cursor cursor = query(key)) {
            // parseBoolean accepts "true" in any case. Any other text, including a null value,
            // gives false rather than defValue.
            return cursor != null && cursor.moveToFirst() ? Boolean.parseBoolean(cursor.getString(1)) : defValue;
        }
    }

    @Override
    public boolean contains(String key)
    {
        try (Cursor cursor = query(key)) {
            // A row counts as present even when its value is null.
            return cursor != null && cursor.moveToFirst();
        }
    }

    @Override
    public Editor edit()
    {
        // Each call starts an empty, independent editor, so pending changes are never shared
        // between editors.
        return new AppPreferencesEditor(this);
    }

    /**
     * Nothing in the app listens to these files through this class.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        throw new UnsupportedOperationException();
    }
}
