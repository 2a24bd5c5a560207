/*
 * Stores, for each function name, the last seen app version code and name in a KeyValueStore. The
 * code and the name are kept under separate key prefixes.
 */
package com.cynovio.android.audit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.KeyValueStore;

class VersionPreferences {

    private static final String PREFS_NAME = "com.pridalio.Audit.Preferences";

    private static final String NAME_KEY_PREFIX = "app.version.name.";
    /**
     * For example, the function "push-fcm" maps to the keys app.version.code.push-fcm and
     * app.version.name.push-fcm.
     */
    private static final String CODE_KEY_PREFIX = "app.version.code.";

    @NonNull
    private final KeyValueStore prefs;

    VersionPreferences(@NonNull Context context) {
        // Each instance builds its own store wrapper, and SdkUsageAudit creates one instance for
        // each uncached check.
        prefs = new KeyValueStore(context, PREFS_NAME);
    }

    @NonNull
    private String codeKey(@NonNull String productCode) {
        return CODE_KEY_PREFIX + productCode;
    }

    @NonNull
    private String nameKey(@NonNull String productCode) {
        return NAME_KEY_PREFIX + productCode;
    }

    void saveVersionCode(@NonNull String productCode, int versionCode) {
        String key = codeKey(productCode);
        prefs.putInt(key, versionCode);
    }

    void saveVersionName(@NonNull String productCode, @NonNull String versionName) {
        String key = nameKey(productCode);
        prefs.putString(key, versionName);
    }

    int getSavedVersionCode(@NonNull String productCode) {
        String key = codeKey(productCode);
        // Returns 0 when nothing was saved, which SdkUsageAudit treats as a version change for any
        // non-zero current code.
        return prefs.getInt(key, 0);
    }

    @Nullable
    String getSavedVersionName(@NonNull String productCode) {
        String key = nameKey(productCode);
        return prefs.getString(key);
    }
}
