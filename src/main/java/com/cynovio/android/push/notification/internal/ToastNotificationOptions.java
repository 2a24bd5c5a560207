/*
 * Immutable set of notification defaults: priority, small icon, colours, light timing, sound,
 * vibration pattern and three on/off flags. Instances come from the Builder, from a JSON object or
 * from createDefault. toJson and the JSON constructor let them be stored and read back. Integer
 * fields hold UNSET when nothing was chosen, and consumers must check for it before applying a
 * value. toBuilder copies every field, so an edited copy can be made without touching the
 * original.
 */
package com.cynovio.android.push.notification.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.cynovio.android.util.ObjectUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToastNotificationOptions {

    /**
     * Sentinel for an integer option that was never set. It equals Integer.MIN_VALUE, so that
     * exact colour value cannot be chosen.
     */
    public static final int UNSET = Integer.MIN_VALUE;

    private final int priority;

    @DrawableRes
    private final int smallIcon;

    @ColorInt
    private final int color;

    @ColorInt
    private final int lightColor;

    private final int lightOnMs;

    private final int lightOffMs;

    @Nullable
    private final Uri sound;

    /**
     * Held by reference from the builder and returned as is by the getter, so changing the array
     * afterwards also changes these options.
     */
    @Nullable
    private final long[] vibratePattern;

    private final boolean vibrationEnabled;

    private final boolean foregroundEnabled;

    private final boolean badgeEnabled;

    public ToastNotificationOptions(Builder builder) {
        priority = builder.priority;
        smallIcon = builder.smallIcon;
        color = builder.color;
        lightColor = builder.lightColor;
        lightOnMs = builder.lightOnMs;
        lightOffMs = builder.lightOffMs;
        sound = builder.sound;
        vibratePattern = builder.vibratePattern;
        vibrationEnabled = builder.vibrationEnabled;
        foregroundEnabled = builder.foregroundEnabled;
        badgeEnabled = builder.badgeEnabled;
    }

    public ToastNotificationOptions(@NonNull JSONObject json) throws JSONException {
        // Missing integer keys read as Integer.MIN_VALUE, which is UNSET. A missing priority
        // therefore becomes UNSET here, while a fresh Builder would use 1.
        priority = json.optInt("priority", Integer.MIN_VALUE);
        smallIcon = json.optInt("smallIcon", Integer.MIN_VALUE);
        color = json.optInt("color", Integer.MIN_VALUE);
        lightColor = json.optInt("lightColor", Integer.MIN_VALUE);
        lightOnMs = json.optInt("lightOnMs", Integer.MIN_VALUE);
        lightOffMs = json.optInt("lightOffMs", Integer.MIN_VALUE);
        // Missing flags fall back to the Builder's defaults: vibration and badge on, foreground
        // off.
        vibrationEnabled = json.optBoolean("vibrationEnabled", true);
        foregroundEnabled = json.optBoolean("foregroundEnabled", false);
        badgeEnabled = json.optBoolean("badgeEnabled", true);

        // A non-numeric entry in vibratePattern makes getLong throw JSONException, which this
        // constructor passes on to the caller.
        JSONArray array = json.optJSONArray("vibratePattern");
        if (array != null) {
            long[] longs = new long[array.length()];
            for (int i = 0; i < longs.length; i++) {
                longs[i] = array.getLong(i);
            }

            vibratePattern = longs;
        } else {
            vibratePattern = null;
        }

        // optString with a null fallback returns null when the key is absent, so no Uri is created
        // for options stored without a sound.
        String soundUri = json.optString("sound", null);
        if (soundUri != null) {
            sound = Uri.parse(soundUri);
        } else {
            sound = null;
        }
    }

    @NonNull
    public static ToastNotificationOptions createDefault() {
        return new Builder().build();
    }

    @NonNull
    public Builder toBuilder() {
        // Every field is copied, including UNSET ones, so toBuilder().build() equals this
        // instance.
        return new Builder()
                .setPriority(getPriority())
                .setColor(getColor())
                .setSmallIcon(getSmallIcon())
                .setSound(getSound())
                .setLight(getLightColor(), getLightOnMs(), getLightOffMs())
                .setVibratePattern(getVibratePattern())
                .setVibrationEnabled(isVibrationEnabled())
                .setBadgeEnabled(isBadgeEnabled())
                .setForegroundEnabled(isForegroundEnabled());
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    @ColorInt
    public int getLightColor() {
        return lightColor;
    }

    public int getLightOffMs() {
        return lightOffMs;
    }

    public int getLightOnMs() {
        return lightOnMs;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof ToastNotificationOptions)) return false;
        ToastNotificationOptions that = (ToastNotificationOptions) o;
        // Vibration patterns are compared by content, so two options holding equal but distinct
        // arrays are equal.
        return priority == that.priority &&
                smallIcon == that.smallIcon &&
                color == that.color &&
                lightColor == that.lightColor &&
                lightOnMs == that.lightOnMs &&
                lightOffMs == that.lightOffMs &&
                ObjectUtils.equals(sound, that.sound) &&
                (vibratePattern == null ?
                        that.vibratePattern == null : Arrays.equals(vibratePattern, that.vibratePattern)) &&
                vibrationEnabled == that.vibrationEnabled &&
                foregroundEnabled == that.foregroundEnabled &&
                badgeEnabled == that.badgeEnabled;
    }

    public int getPriority() {
        return priority;
    }

    @DrawableRes
    public int getSmallIcon() {
        return smallIcon;
    }

    @Nullable
    public Uri getSound() {
        return sound;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal options give equal hash codes.
        int result = priority;
        result = 31 * result + smallIcon;
        result = 31 * result + color;
        result = 31 * result + lightColor;
        result = 31 * result + lightOnMs;
        result = 31 * result + lightOffMs;
        result = 31 * result + (sound != null ? sound.hashCode() : 0);
        result = result + (vibratePattern != null ? Arrays.hashCode(vibratePattern) : 0);
        result = 31 * result + (vibrationEnabled ? 1 : 0);
        result = 31 * result + (foregroundEnabled ? 1 : 0);
        result = 31 * result + (badgeEnabled ? 1 : 0);
        return 31 * result;
    }

    @Nullable
    public long[] getVibratePattern() {
        return vibratePattern;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // Integer fields are written even when UNSET, so reading the JSON back restores them as
        // UNSET.
        JSONObject json = new JSONObject()
                .put("priority", priority)
                .put("smallIcon", smallIcon)
                .put("color", color)
                .put("lightColor", lightColor)
                .put("lightOnMs", lightOnMs)
                .put("lightOffMs", lightOffMs)
                .put("vibrationEnabled", vibrationEnabled)
                .put("foregroundEnabled", foregroundEnabled)
                .put("badgeEnabled", badgeEnabled);

        if (vibratePattern != null) {
            // Arrays.toString gives text such as "[100, 200]", which JSONArray parses back into a
            // numeric array. A null pattern or sound is left out and reads back as null.
            json.putOpt("vibratePattern", new JSONArray(Arrays.toString(vibratePattern)));
        }

        if (sound != null) {
            json.putOpt("sound", sound.toString());
        }

        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return "ToastNotificationOptions{" +
                "priority=" + priority +
                ", smallIcon=" + smallIcon +
                ", color=" + color +
                ", lightColor=" + lightColor +
                ", lightOnMs=" + lightOnMs +
                ", lightOffMs=" + lightOffMs +
                ", sound=" + sound +
                ", vibratePattern=" + Arrays.toString(vibratePattern) +
                ", vibrationEnabled=" + vibrationEnabled +
                ", foregroundEnabled=" + foregroundEnabled +
                ", badgeEnabled=" + badgeEnabled +
                '}';
    }

    public static class Builder {
        /**
         * Builder defaults: priority 1, every other integer UNSET, no sound or pattern, vibration
         * and badge on, foreground off.
         */
        private int priority = 1;

        @DrawableRes
        private int smallIcon = UNSET;

        @ColorInt
        private int color = UNSET;

        @ColorInt
        private int lightColor = UNSET;

        private int lightOnMs = UNSET;

        private int lightOffMs = UNSET;

        @Nullable
        private Uri sound;

        @Nullable
        private long[] vibratePattern;

        private boolean vibrationEnabled = true;

        private boolean foregroundEnabled;

        private boolean badgeEnabled = true;

        public ToastNotificationOptions build() {
            return new ToastNotificationOptions(this);
        }

        public Builder setBadgeEnabled(boolean badgeEnabled) {
            this.badgeEnabled = badgeEnabled;
            return this;
        }

        public Builder setForegroundEnabled(boolean foregroundEnabled) {
            this.foregroundEnabled = foregroundEnabled;
            return this;
        }

        public Builder setVibrationEnabled(boolean vibrationEnabled) {
            this.vibrationEnabled = vibrationEnabled;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * Sets the colour and both durations together, so a caller that wants a light supplies all
         * three.
         */
        public Builder setLight(@ColorInt int color, int onMs, int offMs) {
            this.lightColor = color;
            this.lightOnMs = onMs;
            this.lightOffMs = offMs;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIcon(@DrawableRes int resId) {
            this.smallIcon = resId;
            return this;
        }

        public Builder setSoundResource(@NonNull Context context, @RawRes int resId) {
            return setSound(new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(resId))
                    .build());
        }

        public Builder setSound(@Nullable Uri uri) {
            this.sound = uri;
            return this;
        }

        public Builder setVibratePattern(@Nullable long[] pattern) {
            this.vibratePattern = pattern;
            return this;
        }
    }
}
