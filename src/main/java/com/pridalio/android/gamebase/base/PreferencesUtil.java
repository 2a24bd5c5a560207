/*
 * A process-wide key-value store reached through static methods and backed by one
 * SharedPreferences file plus a KeyValueStorage. initialize must run before any other static call,
 * because getInstance throws IllegalStateException until it has. The outer methods read and write
 * the SharedPreferences file, with each write applied asynchronously through apply, and JSON
 * objects and maps are stored as JSON strings. The nested PreferencesHelper works only on the
 * KeyValueStorage, keeps every value as a string and parses numbers and booleans on read.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.device.StringUtil;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.gamebase.preferences.PreferencesMigrationKt;
import com.pridalio.android.gamebase.base.preferences.KeyValueStorage;

public class PreferencesUtil {
    /**
     * Guards instance creation in initialize. getInstance synchronises on the class object instead
     * of this lock.
     */
    private static final Object lock = new Object();
    private final SharedPreferences preferences;
    private final KeyValueStorage storage;
    /**
     * Volatile so that the unlocked null check in initialize sees a fully built instance.
     */
    private static volatile PreferencesUtil instance = null;

    public PreferencesUtil(Context context, String name) {
        // The preferences file is opened in MODE_PRIVATE.
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.storage = new KeyValueStorage(context);

    }

    /**
     * Every static accessor goes through this method, so each call made before initialize throws
     * IllegalStateException.
     */
    private static PreferencesUtil getInstance() {
        synchronized (PreferencesUtil.class) {
            if (instance == null) {
                Logger.printLogBeforeInitialize(Log.ERROR, PreferencesUtil.class.getSimpleName(),
                                                "PreferencesUtil is not initialized, call initialize() method first.");
                throw new IllegalStateException("PreferencesUtil is not initialized, call initialize() method first.");
            }

            return instance;
        }
    }

    protected static KeyValueStorage getStorage() {
        return getInstance().storage;
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    public static void clearAll() {
        // Clears only the SharedPreferences file. Values held in KeyValueStorage are left as they
        // are.
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.clear();
        editor.apply();
    }

    public static boolean contains(String key) {
        return getInstance().getPreferences().contains(key);
    }

    public static Map<String, ?> getAll() {
        return getInstance().getPreferences().getAll();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().getPreferences().getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getInstance().getPreferences().getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getInstance().getPreferences().getInt(key, defaultValue);
    }

    @Nullable
    public static JSONObject getJsonObject(final String key) throws JSONException {
        // A missing key yields null, while a stored string that is not valid JSON throws
        // JSONException to the caller.
        String storageJsonString = getString(key, null);
        if (storageJsonString != null) {
            return new JSONObject(storageJsonString);
        }
        return null;
    }

    public static long getLong(String key, long defaultValue) {
        return getInstance().getPreferences().getLong(key, defaultValue);
    }

    @Nullable
    public static Map<String, Object> getMap(final String key) throws JSONException {
        JSONObject root = getJsonObject(key);
        if (root != null) {
            // Reads back what putMap stored, by parsing the JSON string and converting it with
            // JsonUtil.
            return JsonUtil.jsonObjectToMap(root);
        }
        return null;
    }

    @Nullable
    public static String getString(String key, @Nullable String defaultValue) {
        return getInstance().getPreferences().getString(key, defaultValue);
    }

    @Nullable
    public static Set<String> getStringSet(String key, @Nullable Set<String> defaultValue) {
        return getInstance().getPreferences().getStringSet(key, defaultValue);
    }

    /**
     * The first call creates the instance, and later calls keep it. The check is repeated inside
     * the lock so that two threads cannot both create an instance.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PreferencesUtil(context, "com.pridalio.gamebase");
                }
            }
        }

        // Migration runs outside the lock on every initialize call, including calls that found an
        // existing instance.
        PreferencesMigrationKt.migrate(context);
    }

    /**
     * The file name is used only when this call creates the instance. For example, initialize(ctx,
     * "a") followed by initialize(ctx, "b") keeps using file "a".
     */
    public static void initialize(Context context, String name) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PreferencesUtil(context, name);
                }
            }
        }

        PreferencesMigrationKt.migrate(context);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putFloat(String key, float value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putJsonObject(final String key, final JSONObject root) {
        // Stored as the object's string form, which getJsonObject parses back.
        String storageJsonString = root.toString();
        putString(key, storageJsonString);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putMap(final String key, final Map<String, Object> map)
            throws JSONException {
        String storageJsonString = JsonUtil.mapToJsonString(map);
        putString(key, storageJsonString);
    }

    public static void putString(String key, @Nullable String value) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        // On Android, putString with a null value removes the key.
        editor.putString(key, value);
        editor.apply();
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Stores every value as a string in the KeyValueStorage obtained from the singleton, so the
     * PreferencesUtil initialisation rule applies here too.
     */
    public static class PreferencesHelper {
        public static boolean containsKey(String key) {
            KeyValueStorage storage = PreferencesUtil.getStorage();
            // A null storage counts as a missing key.
            return storage != null && storage.contains(key);
        }

        @Nullable
        public static Map<String, Object> getMap(final String key) throws JSONException {
            JSONObject root = getJsonObject(key);
            if (root != null) {
                return JsonUtil.jsonObjectToMap(root);
            }
            return null;
        }

        public static void remove(String key) {
            KeyValueStorage storage = PreferencesUtil.getStorage();
            if (storage == null) return;
            storage.remove(key);
        }

        @Nullable
        public static String getString(String key, @Nullable String defaultValue) {
            KeyValueStorage storage = PreferencesUtil.getStorage();
            return storage == null ? defaultValue : storage.get(key, defaultValue);
        }

        @Nullable
        private static JSONObject getJsonObject(final String key) throws JSONException {
            String value = getString(key, null);
            return value != null ?
                   new JSONObject(value) :
                   null;
        }

        public static int getInt(String key, int defaultValue) {
            try {
                // The try block also covers the getStorage call. An uninitialised store or text
                // that is not a number, such as "abc", returns defaultValue.
                String value = PreferencesUtil.getStorage().get(key, null);
                return (value == null) ? defaultValue : Integer.parseInt(value);
            } catch (Exception ignored) {
                return defaultValue;
            }
        }

        public static long getLong(String key, long defaultValue) {
            try {
                String value = PreferencesUtil.getStorage().get(key, null);
                // Same rules as getInt, for example "9000000000" parses to a long but returns
                // defaultValue from getInt.
                return (value == null) ? defaultValue : Long.parseLong(value);
            } catch (Exception ignored) {
                return defaultValue;
            }
        }

        public static boolean getBoolean(String key, boolean defaultValue) {
            try {
                String value = PreferencesUtil.getStorage().get(key, null);
                // Boolean.parseBoolean returns true only for "true" in any letter case, so stored
                // text such as "yes" reads as false and not as defaultValue.
                return (value == null) ? defaultValue : Boolean.parseBoolean(value);
            } catch (Exception ignored) {
                return defaultValue;
            }
        }

        public static void putString(String key, @Nullable String value) {
            KeyValueStorage storage = PreferencesUtil.getStorage();
            if (storage == null) return;

            // Null or empty values are skipped. putString(key, "") therefore leaves any earlier
            // value in place rather than clearing it.
            if (!StringUtil.isNullOrEmpty(value)) {
                storage.put(key, value);
            }
        }

        public static void putBoolean(String key, boolean value) {
            KeyValueStorage storage = PreferencesUtil.getStorage();
            if (storage == null) return;

            // Stored as the text "true" or "false", which getBoolean parses back.
            String text = String.valueOf(value);
            if (!StringUtil.isNullOrEmpty(text)) {
                storage.put(key, text);
            }
        }

        public static void putInt(String key, int value) {
            KeyValueStorage storage = PreferencesUtil.getStorage();
            if (storage == null) return;

            // Stored as decimal text, for example -5 becomes "-5", which getInt parses back.
            String text = String.valueOf(value);
            if (!StringUtil.isNullOrEmpty(text)) {
                storage.put(key, text);
            }
        }

        public static void putLong(String key, long value) {
            KeyValueStorage storage = PreferencesUtil.getStorage();
            if (storage == null) return;

            // Stored as decimal text, which getLong parses back.
            String text = String.valueOf(value);
            if (!StringUtil.isNullOrEmpty(text)) {
                storage.put(key, text);
            }
        }

        public static void putMap(final String key, final Map<String, Object> map)
            throws JSONException {
            KeyValueStorage storage = PreferencesUtil.getStorage();
            if (storage == null) return;

            // Serialised to a JSON string, which getMap reads back.
            String storageJsonString = JsonUtil.mapToJsonString(map);
            putString(key, storageJsonString);
        }
    }
}
