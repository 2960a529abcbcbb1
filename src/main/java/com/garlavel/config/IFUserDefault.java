/*
 * Keeps one process-wide wrapper over a private SharedPreferences file, created on the first
 * getInstance call; any context passed to later calls is ignored.
 */
package com.garlavel.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across launches in SharedPreferences.
 */
public class IFUserDefault {
    private static final String PREFS_NAME = "IFUserDefault";
    private static IFUserDefault instance;
    private final SharedPreferences preferences;

    private IFUserDefault(Context context) {
        // The application context is used so the process-wide instance never holds on to an
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized IFUserDefault getInstance(Context context) {
        if (instance == null) {
            instance = new IFUserDefault(context);
        }
        return instance;
    }

    public long getLongForKey(String key, long defaultValue) {
        // Returns defaultValue when the key has never been stored.
        return preferences.getLong(key, defaultValue);
    }

    public void setLongForKey(String key, long value) {
        // apply writes to disk in the background, but a following getLongForKey already sees the
        // new value.
        preferences.edit().putLong(key, value).apply();
    }
}
