/*
 * Reads the app's manifest meta-data bundle once, when the reader is created, and turns the
 * notification keys in it into a default channel name and a ToastNotificationOptions. The
 * constructor loads the bundle. Each private getter falls back to a default or a sentinel when the
 * bundle or the key is missing. getDefaultOptions combines these getters and calls a builder
 * setter only for values that were found. hasDefaultOptions gates getDefaultOptions, so a manifest
 * with none of the keys yields null rather than an options object built entirely from fallbacks.
 */
package com.cynovio.android.push.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.notification.util.NotificationUtils;

import com.cynovio.android.util.StringUtils;

class MetaDataReader {
    private static final String LOG_TAG = "MetaDataReader";

    private static final String DEFAULT_CHANNEL_NAME_KEY = "com.pridalio.sdk.push.notification.default_channel_name";
    private static final String DEFAULT_PRIORITY_KEY = "com.pridalio.sdk.push.notification.default_priority";
    private static final String DEFAULT_SMALL_ICON_KEY = "com.pridalio.sdk.push.notification.default_small_icon";
    private static final String DEFAULT_BACKGROUND_COLOR_KEY = "com.pridalio.sdk.push.notification.default_background_color";
    private static final String DEFAULT_LIGHT_COLOR_KEY = "com.pridalio.sdk.push.notification.default_light_color";
    private static final String DEFAULT_LIGHT_ON_MS_KEY = "com.pridalio.sdk.push.notification.default_light_on_ms";
    private static final String DEFAULT_LIGHT_OFF_MS_KEY = "com.pridalio.sdk.push.notification.default_light_off_ms";
    private static final String DEFAULT_VIBRATE_PATTERN_KEY = "com.pridalio.sdk.push.notification.default_vibrate_pattern";
    private static final String DEFAULT_SOUND_KEY = "com.pridalio.sdk.push.notification.default_sound";
    private static final String VIBRATION_ENABLED_KEY = "com.pridalio.sdk.push.notification.vibration_enabled";
    private static final String BADGE_ENABLED_KEY = "com.pridalio.sdk.push.notification.badge_enabled";
    private static final String FOREGROUND_ENABLED_KEY = "com.pridalio.sdk.push.notification.foreground_enabled";

    /**
     * Sentinel meaning "key absent" for integer reads. Integer.MIN_VALUE is used instead of -1
     * because ARGB colors are often negative: opaque black 0xFF000000 is -16777216 and still
     * counts as set. Only a stored value of exactly Integer.MIN_VALUE cannot be told apart from a
     * missing key.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    @NonNull
    private final Context context;
    @Nullable
    private Bundle metaData;

    private MetaDataReader(@NonNull Context context) {
        // Holds the application context rather than the caller's, so the reader does not keep a
        // shorter-lived context alive.
        this.context = context.getApplicationContext();

        try {
            // GET_META_DATA is needed for applicationInfo.metaData to be filled in; without the
            // flag the bundle stays null.
            ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return;
            }

            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
    }

    /**
     * Returns the stored int or UNSET; it is used for colors, where the caller must tell a missing
     * key apart from any real color value.
     */
    private int getRawInt(@NonNull String key) {
        if (metaData == null) {
            return UNSET;
        } else {
            return metaData.getInt(key, UNSET);
        }
    }

    private int getInt(@NonNull String key, int defValue) {
        if (metaData == null) {
            return defValue;
        } else {
            return metaData.getInt(key, defValue);
        }
    }

    @NonNull
    public static MetaDataReader create(@NonNull Context context) {
        return new MetaDataReader(context);
    }

    /**
     * Bundle.getInt returns the default when the stored value is a Boolean, so a boolean entry
     * falls through to getBoolean. An int entry of 0 gives false, and any other int, such as 1,
     * gives true.
     */
    private boolean getBoolean(@NonNull String key, boolean defValue) {
        if (metaData == null) {
            return defValue;
        } else {
            // Values may be declared as integers (0 = false) or as booleans.
            int rawInt = getInt(key, UNSET);
            if (rawInt != UNSET) {
                return rawInt != 0;
            } else {
                return metaData.getBoolean(key, defValue);
            }
        }
    }

    @Nullable
    private long[] toLongArray(@Nullable int[] intArray) {
        // Null and empty input both map to null, so the caller treats them as "no pattern" instead
        // of setting an empty one.
        if (intArray == null || intArray.length == 0) {
            return null;
        }

        long[] longs = new long[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            longs[i] = intArray[i];
        }
        return longs;
    }

    @Nullable
    private long[] parseLongArray(@Nullable String[] stringArray) {
        if (stringArray == null || stringArray.length == 0) {
            return null;
        }

        long[] longs = new long[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            // Each part is trimmed so "100, 200" parses; a non-numeric part makes Long.valueOf
            // throw NumberFormatException out of this method and on through getDefaultOptions.
            longs[i] = Long.valueOf(stringArray[i].trim());
        }
        return longs;
    }

    @Nullable
    private long[] getVibratePattern(@NonNull String key) {
        if (metaData == null) {
            return null;
        }

        long[] result = null;
        // A meta-data entry declared as a resource reference arrives as a positive int id. A
        // string value makes getInt return the 0 default, which selects the comma-separated branch
        // below.
        int resourceId = getInt(key, 0);
        if (resourceId > 0) {
            // It must be int array.
            try {
                // A missing resource is logged and the pattern stays null, so no vibrate pattern
                // is set.
                result = toLongArray(context.getResources().getIntArray(resourceId));
            } catch (Resources.NotFoundException e) {
                Logger2.error(LOG_TAG, "Failed to get array by resourceId", e);
            }
        } else {
            String rawString = getString(key);
            if (!StringUtils.isNullOrEmpty(rawString)) {
                // Example: "0, 250, 250, 250" splits into four parts and becomes {0, 250, 250,
                // 250}.
                String[] split = rawString.split(",");
                result = parseLongArray(split);
            }
        }

        return result;
    }

    private int getSoundResId(@NonNull String key) {
        if (metaData == null) {
            return 0;
        } else {
            // The value is a resource name, not an id; it is resolved among raw resources, and a
            // missing or empty name gives 0, which getDefaultOptions treats as no sound.
            String soundName = metaData.getString(key, null);
            if (StringUtils.isNullOrEmpty(soundName)) {
                return 0;
            }

            return NotificationUtils.getResourceIdByName(context, soundName, "raw");
        }
    }

    private int getResourceId(@NonNull String key) {
        if (metaData == null) {
            return 0;
        } else {
            // Only a positive id is applied by getDefaultOptions; 0 means absent or unresolvable.
            return getInt(key, 0);
        }
    }

    @Nullable
    private String getString(@NonNull String key) {
        if (metaData == null) {
            return null;
        } else {
            return metaData.getString(key, null);
        }
    }

    @Nullable
    String getDefaultChannelName() {
        return getString(DEFAULT_CHANNEL_NAME_KEY);
    }

    @Nullable
    ToastNotificationOptions getDefaultOptions() {
        // Returning null here lets callers use their own defaults; otherwise the three boolean
        // flags below would always be written with their fallback values.
        if (!hasDefaultOptions()) {
            return null;
        }

        ToastNotificationOptions.Builder optionsBuilder = new ToastNotificationOptions.Builder();

        // UNSET is used here rather than 0 because 0 is the normal priority, and low priorities
        // are negative.
        int priority = getInt(DEFAULT_PRIORITY_KEY, UNSET);
        if (priority != UNSET) {
            optionsBuilder.setPriority(priority);
        }

        int smallIcon = getResourceId(DEFAULT_SMALL_ICON_KEY);
        if (smallIcon > 0) {
            optionsBuilder.setSmallIcon(smallIcon);
        }

        int backgroundColor = getRawInt(DEFAULT_BACKGROUND_COLOR_KEY);
        if (backgroundColor != UNSET) {
            optionsBuilder.setColor(backgroundColor);
        }

        // Lights are set only when the on and off durations are both at least 0 and a color is
        // present; for example, on=1000 and off=500 with no color key set nothing.
        int lightOnMs = getInt(DEFAULT_LIGHT_ON_MS_KEY, -1);
        int lightOffMs = getInt(DEFAULT_LIGHT_OFF_MS_KEY, -1);
        if (lightOnMs > -1 && lightOffMs > -1) {
            int lightColor = getRawInt(DEFAULT_LIGHT_COLOR_KEY);
            if (lightColor != UNSET) {
                optionsBuilder.setLight(lightColor, lightOnMs, lightOffMs);
            }
        }

        int defaultSound = getSoundResId(DEFAULT_SOUND_KEY);
        if (defaultSound > 0) {
            optionsBuilder.setSoundResource(context, defaultSound);
        }

        long[] vibratePattern = getVibratePattern(DEFAULT_VIBRATE_PATTERN_KEY);
        if (vibratePattern != null) {
            optionsBuilder.setVibratePattern(vibratePattern);
        }

        // When a key is absent, vibration and badges fall back to enabled, while foreground
        // display falls back to disabled.
        optionsBuilder.setVibrationEnabled(getBoolean(VIBRATION_ENABLED_KEY, true));
        optionsBuilder.setBadgeEnabled(getBoolean(BADGE_ENABLED_KEY, true));
        optionsBuilder.setForegroundEnabled(getBoolean(FOREGROUND_ENABLED_KEY, false));

        return optionsBuilder.build2();
    }

    boolean hasDefaultChannelName() {
        if (metaData == null) {
            return false;
        } else {
            // Only the key's presence is checked, so a non-string value still returns true while
            // getDefaultChannelName returns null for it.
            return metaData.containsKey(DEFAULT_CHANNEL_NAME_KEY);
        }
    }

    boolean hasDefaultOptions() {
        if (metaData == null) {
            return false;
        } else {
            // Because && binds tighter than ||, the light keys count only together: on-ms, off-ms
            // and color must all be present, while any single one of the other keys is enough.
            return metaData.containsKey(DEFAULT_PRIORITY_KEY)
                    || metaData.containsKey(DEFAULT_SMALL_ICON_KEY)
                    || metaData.containsKey(DEFAULT_BACKGROUND_COLOR_KEY)
                    || metaData.containsKey(DEFAULT_VIBRATE_PATTERN_KEY)
                    || metaData.containsKey(DEFAULT_SOUND_KEY)
                    || metaData.containsKey(DEFAULT_LIGHT_ON_MS_KEY)
                    && metaData.containsKey(DEFAULT_LIGHT_OFF_MS_KEY)
                    && metaData.containsKey(DEFAULT_LIGHT_COLOR_KEY)
                    || metaData.containsKey(VIBRATION_ENABLED_KEY)
                    || metaData.containsKey(BADGE_ENABLED_KEY)
                    || metaData.containsKey(FOREGROUND_ENABLED_KEY);
        }
    }
}
