package com.cynovio.android.launching;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.KeyValueStore;

/**
 * The type Launching preferences.
 */
class LaunchingPreferences {

    /**
     * Every manager shares this store. Entries are keyed by app key, so one store can hold cached
     * JSON for several app keys.
     */
    private static final String PREFERENCE_NAME = "com.pridalio.launching.preference";

    private final KeyValueStore preferences;

    /**
     * Instantiates a new Launching preferences.
     *
     * @param context the context
     */
    LaunchingPreferences(@NonNull Context context) {
        this.preferences = new KeyValueStore(context, PREFERENCE_NAME);
    }

    /**
     * Put string.
     *
     * @param key   the key
     * @param value the value
     */
    void putString(@NonNull String key, @NonNull String value) {
        preferences.put(key, value);
    }

    /**
     * Gets string.
     *
     * @param key the key
     * @return the string
     */
    @Nullable
    String getString(@NonNull String key) {
        // The manager treats null and empty alike as no cached copy.
        return preferences.get(key);
    }
}
