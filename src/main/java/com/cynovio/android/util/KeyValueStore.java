package com.cynovio.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A named SharedPreferences file of the SDK. Writes are applied asynchronously; reads see them at
 * once.
 */
public class KeyValueStore {

    @NonNull
    private final SharedPreferences preferences;

    public KeyValueStore(@NonNull Context context, @NonNull String name) {
        this.preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Nullable
    public String get(@NonNull String key) {
        return getString(key, null);
    }

    public void put(@NonNull String key, @Nullable String value) {
        putString(key, value);
    }

    @Nullable
    public String getString(@NonNull String key) {
        return getString(key, null);
    }

    @Nullable
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(@NonNull String key, @Nullable String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(@NonNull String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(@NonNull String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(@NonNull String key) {
        preferences.edit().remove(key).apply();
    }
}
