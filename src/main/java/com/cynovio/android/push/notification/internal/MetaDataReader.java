/*
 * Reads notification defaults that the host app declares as meta-data in its manifest, and turns
 * them into a ToastNotificationOptions or a channel name. The constructor loads the application's
 * meta-data Bundle once. After that, every getter falls back to a sentinel, zero, null or a given
 * default when the Bundle is null or the key is absent. readDefaultOptions sets a builder field
 * only when its value was actually found, so absent keys keep the Builder's own defaults. Callers
 * check hasDefaultOptions first, because readDefaultOptions returns null when no recognised key is
 * present.
 */
package com.cynovio.android.push.notification.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.image.NotificationUtils;
import com.cynovio.android.util.StringUtils;

/**
 * Reads values from the application's {@code <meta-data>} tags.
 */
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
     * Sentinel meaning the key was not declared. It is the same value as
     * ToastNotificationOptions.UNSET, so a declared value equal to Integer.MIN_VALUE reads as
     * absent.
     */
    private static final int UNSET_INT = Integer.MIN_VALUE;

    @NonNull
    private final Context context;

    /**
     * Null when the package lookup failed or the app declares no meta-data. Each getter checks it
     * before touching the Bundle.
     */
    @Nullable
    private Bundle metaData;

    private MetaDataReader(@NonNull Context context) {
        // Keeps the application context, so the reader does not hold on to an Activity passed in
        // by a caller.
        this.context = context.getApplicationContext();

        // A lookup failure is swallowed and leaves metaData null, so the reader then simply
        // reports that no defaults exist.
        try {
            ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                return;
            }
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private int getIntOrUnset(@NonNull String key) {
        if (metaData == null) {
            return UNSET_INT;
        }
        return metaData.getInt(key, UNSET_INT);
    }

    private int getIntOrDefault(@NonNull String key, int defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }
        return metaData.getInt(key, defaultValue);
    }

    /**
     * Builds a fresh reader on each call, so each call queries the package manager again rather
     * than sharing one cached Bundle.
     */
    @NonNull
    public static MetaDataReader getInstance(@NonNull Context context) {
        return new MetaDataReader(context);
    }

    private boolean getBooleanOrDefault(@NonNull String key, boolean defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        // Values may be declared either as integers (0/1) or as booleans
        int ret = getIntOrDefault(key, UNSET_INT);
        // Bundle.getInt yields the default for a value stored as a boolean. So UNSET_INT here
        // means the key is absent or boolean-typed, and getBoolean decides. Any non-zero integer,
        // for example 2, counts as true.
        if (ret != UNSET_INT) {
            return ret != 0;
        } else {
            return metaData.getBoolean(key, defaultValue);
        }
    }

    @Nullable
    private long[] toLongArray(@Nullable int[] ints) {
        // An empty or missing array becomes null, so callers treat it as no pattern rather than an
        // empty pattern.
        if (ints == null || ints.length == 0) {
            return null;
        }

        long[] longs = new long[ints.length];
        for (int i = 0; i < ints.length; i++) {
            longs[i] = ints[i];
        }

        return longs;
    }

    @Nullable
    private long[] parseLongArray(@Nullable String[] strings) {
        if (strings == null || strings.length == 0) {
            return null;
        }

        long[] longs = new long[strings.length];
        for (int i = 0; i < strings.length; i++) {
            // Each entry is trimmed, so the entries "0", " 250" and " 250" give [0, 250, 250]. A
            // non-numeric entry throws NumberFormatException, which is not caught here.
            longs[i] = Long.valueOf(strings[i].trim());
        }

        return longs;
    }

    @Nullable
    private long[] getVibratePattern(@NonNull String key) {
        if (metaData == null) {
            return null;
        }

        // Either an integer-array resource id or a comma separated list
        int arrayId = getIntOrDefault(key, 0);
        // A positive value is taken as an integer-array resource id. A missing resource is logged
        // and gives null, without falling back to the string form.
        if (arrayId > 0) {
            try {
                return toLongArray(context.getResources().getIntArray(arrayId));
            } catch (Resources.NotFoundException e) {
                Logger2.error(LOG_TAG, "Failed to get array by resourceId", e);
                return null;
            }
        }

        String value = getString(key);
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        // The string form is comma separated, so "0, 250, 250" splits into three entries that
        // parseLongArray trims and converts.
        String[] values = value.split(",");
        return parseLongArray(values);
    }

    private int getSoundResourceId(@NonNull String key) {
        if (metaData == null) {
            return 0;
        }

        // The sound is declared by resource name, not by id, and is looked up among raw resources.
        // An empty or absent name gives 0.
        String name = metaData.getString(key, null);
        if (StringUtils.isEmpty(name)) {
            return 0;
        }

        return NotificationUtils.getResourceId(context, name, "raw");
    }

    private int getIntOrZero(@NonNull String key) {
        if (metaData == null) {
            return 0;
        }
        return getIntOrDefault(key, 0);
    }

    @Nullable
    private String getString(@NonNull String key) {
        if (metaData == null) {
            return null;
        }
        return metaData.getString(key, null);
    }

    @Nullable
    String getDefaultChannelName() {
        return getString(DEFAULT_CHANNEL_NAME_KEY);
    }

    @Nullable
    ToastNotificationOptions readDefaultOptions() {
        if (!hasDefaultOptions()) {
            return null;
        }

        // The builder starts from its own defaults, so each block below only overrides what the
        // manifest actually declares.
        ToastNotificationOptions.Builder builder = new ToastNotificationOptions.Builder();

        int priority = getIntOrDefault(DEFAULT_PRIORITY_KEY, UNSET_INT);
        if (priority != UNSET_INT) {
            builder.setPriority(priority);
        }

        // Only positive ids are applied, because 0 is what getIntOrZero returns when nothing
        // usable was declared.
        int smallIcon = getIntOrZero(DEFAULT_SMALL_ICON_KEY);
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }

        int color = getIntOrUnset(DEFAULT_BACKGROUND_COLOR_KEY);
        if (color != UNSET_INT) {
            builder.setColor(color);
        }

        // The light is set only when the on and off durations are both zero or more and a light
        // colour is declared. For example, on 1000 and off 500 without a colour leave the light
        // unset.
        int lightOnMs = getIntOrDefault(DEFAULT_LIGHT_ON_MS_KEY, -1);
        int lightOffMs = getIntOrDefault(DEFAULT_LIGHT_OFF_MS_KEY, -1);
        if (lightOnMs > -1 && lightOffMs > -1) {
            int lightColor = getIntOrUnset(DEFAULT_LIGHT_COLOR_KEY);
            if (lightColor != UNSET_INT) {
                builder.setLight(lightColor, lightOnMs, lightOffMs);
            }
        }

        int rawResourceId = getSoundResourceId(DEFAULT_SOUND_KEY);
        if (rawResourceId > 0) {
            builder.setSoundResource(context, rawResourceId);
        }

        long[] vibratePattern = getVibratePattern(DEFAULT_VIBRATE_PATTERN_KEY);
        if (vibratePattern != null) {
            builder.setVibratePattern(vibratePattern);
        }

        // The three flags are always set. Their fallbacks (true, true and false) match the
        // Builder's defaults, so an undeclared flag changes nothing.
        builder.setVibrationEnabled(getBooleanOrDefault(VIBRATION_ENABLED_KEY, true));
        builder.setBadgeEnabled(getBooleanOrDefault(BADGE_ENABLED_KEY, true));
        builder.setForegroundEnabled(getBooleanOrDefault(FOREGROUND_ENABLED_KEY, false));

        return builder.build();
    }

    @SuppressWarnings("ConstantConditions")
    boolean hasDefaultChannelName() {
        if (metaData == null) {
            return false;
        }

        return metaData.containsKey(DEFAULT_CHANNEL_NAME_KEY);
    }

    @SuppressWarnings("ConstantConditions")
    boolean hasDefaultOptions() {
        if (metaData == null) {
            return false;
        }

        // Because && binds tighter than ||, the light keys count only when all three are declared
        // together. Any other single key is enough on its own.
        return metaData.containsKey(DEFAULT_PRIORITY_KEY) ||
                metaData.containsKey(DEFAULT_SMALL_ICON_KEY) ||
                metaData.containsKey(DEFAULT_BACKGROUND_COLOR_KEY) ||
                metaData.containsKey(DEFAULT_VIBRATE_PATTERN_KEY) ||
                metaData.containsKey(DEFAULT_SOUND_KEY) ||
                metaData.containsKey(DEFAULT_LIGHT_ON_MS_KEY) &&
                        metaData.containsKey(DEFAULT_LIGHT_OFF_MS_KEY) &&
                        metaData.containsKey(DEFAULT_LIGHT_COLOR_KEY) ||
                metaData.containsKey(VIBRATION_ENABLED_KEY) ||
                metaData.containsKey(BADGE_ENABLED_KEY) ||
                metaData.containsKey(FOREGROUND_ENABLED_KEY);
    }
}
