/*
 * Wraps one SharedPreferences file named at construction. Every call looks up the current
 * Application through reflection on ActivityThread, so no Context is passed in. Reads return the
 * default for a missing key, and writes go through apply.
 */
package io;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A named SharedPreferences file of the app (BillingPreference keeps its counters in one).
 */
public class PreferenceStore {

    private final String name;

    public PreferenceStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        try {
            // Any failure here, including a null application that fails inside the try, surfaces
            // as an IllegalStateException.
            Context context = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after this sees the new value.
        prefs().edit().putInt(key, value).apply();
    }

    /** Writes each value under its key in one edit; Integer, Long, Boolean, Float and String values. */
    public void putAll(Map<String, Object> values) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value != null) {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.apply();
    }
}
