/*
 * Exposes named SharedPreferences files to other components through a content provider. buildUri
 * Base64-encodes the preferences name and an optional key as path segments. The matcher sorts a
 * URI into the whole-file path or the single-key path, and each operation decodes those segments
 * back. query returns key/value rows, with string sets carried as JSON array text. insert and
 * update convert the incoming value by its Java type before writing, and every successful change
 * notifies observers of the affected URI.
 */
package com.cynetor.agenda.providers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;


import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefsProvider extends ContentProvider
{

    public static final HandlerThread backgroundThread = new HandlerThread("PrefsProviderBgThread");
    
    public static final Handler backgroundHandler;
    
    public static final Uri CONTENT_URI = Uri.parse("content://com.cynetor.agenda.prefs_provider");
    
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    private static final int PREFS_PATH = 1;
    
    private static final int PREF_PATH = 2;
    
    /**
     * Column order for every cursor that query returns: key first, then value.
     */
    public static final String[] columns = new String[]{"key", "value"};
    
    /**
     * Process-wide map that App.getOrCreate uses as its AppPreferences cache; callers synchronize
     * on it.
     */
    public static final HashMap instanceCache;
    
    static {
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        // A '*' matches exactly one segment, so segment 1 holds the encoded preferences name and
        // segment 3 the encoded key.
        uriMatcher.addURI("com.cynetor.agenda.prefs_provider", "preferences/*/preference", PREFS_PATH);
        uriMatcher.addURI(
                "com.cynetor.agenda.prefs_provider",
                "preferences/*/preference/*",
                PREF_PATH
        );
        instanceCache = new HashMap(0);
    }
    
    public Context context;
    
    /**
     * Keyed by the decoded preferences name and filled lazily by getPreferences.
     */
    public final HashMap prefsCache = new HashMap(0);
    
    /**
     * appendPath percent-encodes each segment, so Base64 characters such as '/' and '+' cannot
     * split a value across segments. A null or empty key leaves off the fourth segment, which
     * gives the whole-file form.
     */
    public static Uri buildUri(String key, String prefsName)
    {
        Uri.Builder builder = CONTENT_URI.buildUpon()
                .appendPath("preferences")
                .appendPath(new String(Base64.encode(prefsName.getBytes(), Base64.NO_WRAP)))
                .appendPath("preference");
        if (!TextUtils.isEmpty(key)) {
            builder = builder.appendPath(new String(Base64.encode(key.getBytes(), Base64.NO_WRAP)));
        }
        return builder.build();
    }

    public static String decodeBase64(String value)
    {
        return new String(Base64.decode(value.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Turns a set into JSON array text, e.g. {a, b} becomes ["a","b"] in the set's iteration
     * order; decodeStringSet reverses this and throws JSONException for text that is not a JSON
     * array.
     */
    public static String encodeStringSet(Set<String> value)
    {
        JSONArray jsonArray = new JSONArray();
        for (String item : value) {
            jsonArray.put(item);
        }
        return jsonArray.toString();
    }

    public static HashSet<String> decodeStringSet(String value) throws JSONException
    {
        JSONArray jsonArray = new JSONArray(value);
        HashSet<String> result = new HashSet<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            result.add(jsonArray.getString(i));
        }
        return result;
    }

    /**
     * Synchronized so that concurrent provider calls do not race on the cache map. The URI needs
     * at least two path segments, and the second one is decoded as the file name.
     */
    public final synchronized SharedPreferences getPreferences(Uri uri)
    {
        String prefsName = decodeBase64(uri.getPathSegments().get(1));
        if (!prefsCache.containsKey(prefsName)) {
            prefsCache.put(
                    prefsName,
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            );
        }
        return (SharedPreferences) prefsCache.get(prefsName);
    }
    
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int match = uriMatcher.match(uri);
        int deleted = 0;
        switch (match) {
            case PREFS_PATH:
                // The count is taken before clearing, so the return value reports how many keys
                // existed; an empty file returns 0 and sends no notification.
                int size = getPreferences(uri).getAll().size();
                getPreferences(uri).edit().clear().apply();
                deleted = size;
                break;
            case PREF_PATH:
                String key = decodeBase64(uri.getPathSegments().get(3));
                // An absent key returns 0, writes nothing and sends no notification.
                if (getPreferences(uri).contains(key)) {
                    getPreferences(uri).edit().remove(key).apply();
                    deleted = 1;
                }
                break;
            default:
                break;
        }
        if (deleted > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return deleted;
    }
    
    @Override
    public final String getType(Uri uri)
    {
        // Only the whole-file path reports the directory type; the single-key path and unmatched
        // URIs both report the item type.
        return uriMatcher.match(uri) != PREFS_PATH ?
                "vnd.android.cursor.item/preferences" :
                "vnd.android.cursor.dir/preferences";
    }
    
    @Override
    public final Uri insert(Uri uri, ContentValues values)
    {
        int match = uriMatcher.match(uri);
        int inserted = 0;
        String key = null;
        switch (match) {
            case PREFS_PATH:
                // Insert only accepts the whole-file path and takes the key from the "key" column,
                // not from the URI.
                SharedPreferences.Editor preferences = getPreferences(uri).edit();
                key = (String) values.get("key");
                Object value = values.get("value");
                // Types are checked in the order Boolean, Long, Integer, Float, and anything else
                // is cast to String. A string that parses as a JSON array is stored as a string
                // set, so ["x"] becomes {x}, while hello stays a plain string; a null value
                // removes the key.
                if (value != null) {
                    if (value instanceof Boolean) {
                        preferences.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Long) {
                        preferences.putLong(key, (Long) value);
                    } else if (value instanceof Integer) {
                        preferences.putInt(key, (Integer) value);
                    } else if (value instanceof Float) {
                        preferences.putFloat(key, (Float) value);
                    } else {
                        try {
                            preferences.putStringSet(key, decodeStringSet((String) value));
                        } catch (JSONException e) {
                            preferences.putString(key, (String) value);
                        }
                    }
                } else {
                    preferences.remove(key);
                }
                preferences.apply();
                // Counted as one insert even when a null value only removed the key.
                inserted = 1;
                break;
            default:
                break;
        }
        if (inserted > 0) {
            // The returned URI is the single-key form that buildUri(key, name) produces, and
            // observers of that URI are the ones notified.
            Uri _uri = uri.buildUpon().appendPath(new String(Base64.encode(key.getBytes(), Base64.NO_WRAP))).build();
            context.getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        // An unmatched URI, including the single-key form, gets null and nothing is written.
        return null;
    }
    
    @Override
    public final boolean onCreate()
    {
        Context appContext = getContext();
        // An Activity context is swapped for its application context before being stored.
        this.context = appContext instanceof Activity ? appContext.getApplicationContext() : appContext;
        return false;
    }
    
    @Override
    public final Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder
    )
    {
        int match = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (match) {
            case PREFS_PATH:
                // One row per stored key; values keep their stored type, except string sets, which
                // become JSON text that insert and update turn back into sets.
                Map<String, ?> map = getPreferences(uri).getAll();
                cursor = new MatrixCursor(columns);
                MatrixCursor.RowBuilder rowBuilder;
                for (String key : map.keySet()) {
                    rowBuilder = ((MatrixCursor) cursor).newRow();
                    rowBuilder.add(key);
                    Object value = map.get(key);
                    if (value instanceof Set<?>) {
                        rowBuilder.add(encodeStringSet((Set<String>) value));
                    } else {
                        rowBuilder.add(value);
                    }
                }
                break;
            case PREF_PATH:
                String key = decodeBase64(uri.getPathSegments().get(3));
                map = getPreferences(uri).getAll();
                // A missing key yields a null cursor rather than an empty one, as an unmatched URI
                // does.
                if (map.containsKey(key)) {
                    cursor = new MatrixCursor(columns);
                    rowBuilder = ((MatrixCursor) cursor).newRow();
                    rowBuilder.add(key);
                    Object value = map.get(key);
                    if (value instanceof Set<?>) {
                        rowBuilder.add(encodeStringSet((Set<String>) value));
                    } else {
                        rowBuilder.add(value);
                    }
                }
                break;
            default:
                break;
        }
        if (cursor != null) {
            // Lets callers observe the returned cursor for the notifyChange calls that writes to
            // the same URI make.
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }
    
    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int match = uriMatcher.match(uri);
        int updated = 0;
        switch (match) {
            default:
                break;
            // Update only accepts the single-key path and takes the key from segment 3, ignoring
            // any "key" column. Values are converted as in insert, and a null value removes the
            // key while still reporting one updated row and notifying.
            case PREF_PATH:
                SharedPreferences.Editor preferences = getPreferences(uri).edit();
                String key = decodeBase64(uri.getPathSegments().get(3));
                Object value = values.get("value");
                if (value != null) {
                    if (value instanceof Boolean) {
                        preferences.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Long) {
                        preferences.putLong(key, (Long) value);
                    } else if (value instanceof Integer) {
                        preferences.putInt(key, (Integer) value);
                    } else if (value instanceof Float) {
                        preferences.putFloat(key, (Float) value);
                    } else {
                        try {
                            preferences.putStringSet(key, decodeStringSet((String) value));
                        } catch (JSONException e) {
                            preferences.putString(key, (String) value);
                        }
                    }
                } else {
                    preferences.remove(key);
                }
                preferences.apply();
                updated = 1;
                break;
        }
        if (updated > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return updated;
    }
    
}
