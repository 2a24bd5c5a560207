package com.cynovio.android.push.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.ObjectUtils;

/**
 * Display options for push notifications with all fields final. Build instances with Builder, or
 * restore them from toJson output through the JSONObject constructor.
 */
public class ToastNotificationOptions {

    /**
     * Value of an option that is not set.
     */
    public static final int UNSET_VALUE = Integer.MIN_VALUE;

    /**
     * An int field holding UNSET_VALUE counts as not set. Color ints use all 32 bits, so a real
     * color of 0x80000000 equals UNSET_VALUE and cannot be told apart from unset.
     */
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
    @Nullable
    private final long[] vibratePattern;
    private final boolean vibrationEnabled;
    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;

    /**
     * Creates a default notification options.
     * Badge enabled is <b>{@code true}</b>.
     *
     * @return the default options
     */
    @NonNull
    public static ToastNotificationOptions createDefault() {
        // Same as new Builder().build(): priority 1, vibration on, foreground off, badge on, every
        // other int UNSET_VALUE, and no sound or vibration pattern.
        return new Builder().build();
    }

    /**
     * A builder class for creating {@link ToastNotificationOptions} instances.
     */
    public static class Builder {
        /**
         * Builder defaults. The JSON constructor uses the same boolean defaults for missing keys,
         * but gives priority Integer.MIN_VALUE rather than 1.
         */
        private int priority = 1;
        @DrawableRes
        private int smallIcon = UNSET_VALUE;
        @ColorInt
        private int color = UNSET_VALUE;
        @ColorInt
        private int lightColor = UNSET_VALUE;
        private int lightOnMs = UNSET_VALUE;
        private int lightOffMs = UNSET_VALUE;
        @Nullable
        private Uri sound;
        @Nullable
        private long[] vibratePattern;

        private boolean vibrationEnabled = true;
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;

        /**
         * Creates an instance of {@link ToastNotificationOptions}.
         *
         * @return the notification option
         */
        public ToastNotificationOptions build() {
            return new ToastNotificationOptions(this);
        }

        /**
         * Sets whether to use the badge function.
         *
         * @param badgeEnabled whether to use the badge function.
         *                     <b>{@code true}</b> to use the badge functionality, <b>{@code false}</b> to not use it.
         * @return a builder
         */
        public Builder setBadgeEnabled(boolean badgeEnabled) {
            this.badgeEnabled = badgeEnabled;
            return this;
        }

        /**
         * Sets whether to display in the foreground.
         *
         * @param foregroundEnabled whether to display in the foreground.
         *                          <b>{@code true}</b> to display in the foreground, <b>{@code false}</b> to keep it disabled.
         * @return a builder
         */
        public Builder setForegroundEnabled(boolean foregroundEnabled) {
            this.foregroundEnabled = foregroundEnabled;
            return this;
        }

        /**
         * Sets whether to vibrate.
         *
         * @param vibrationEnabled whether to vibrate.
         *                         <b>{@code true}</b> to vibrate, <b>{@code false}</b> to not vibrate.
         * @return a builder
         */
        public Builder setVibrationEnabled(boolean vibrationEnabled) {
            this.vibrationEnabled = vibrationEnabled;
            return this;
        }

        /**
         * Sets the background color of the small icon.
         *
         * @param color the background color rgb.
         * @return a builder
         */
        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * Sets the light.
         *
         * @param lightColor the notification's LED color.
         * @param lightOnMs  the length of time to keep the LED on. (In milliseconds)
         * @param lightOffMs the length of time to Keep the LED Off. (In milliseconds)
         * @return a builder
         */
        public Builder setLight(@ColorInt int lightColor, int lightOnMs, int lightOffMs) {
            // All three light values are set together; there is no setter for the color alone.
            this.lightColor = lightColor;
            this.lightOnMs = lightOnMs;
            this.lightOffMs = lightOffMs;
            return this;
        }

        /**
         * Sets the priority.
         *
         * @param priority the priority for this message.
         * @return a builder
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Sets the small icon.
         *
         * @param smallIcon the drawable resource id of smallIcon.
         * @return a builder
         */
        public Builder setSmallIcon(@DrawableRes int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /**
         * Sets the sound to play with the notification.
         *
         * @param context     the application context
         * @param soundResIds the resource id of sound.
         * @return a builder
         */
        public Builder setSoundResource(@NonNull Context context, @RawRes int soundResIds) {
            Uri uri;

            uri = (new Uri.Builder())
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(soundResIds))
                    .build();

            return setSound(uri);
        }

        /**
         * Sets the sound to play with the notification.
         *
         * @param sound the uri of sound
         * @return a builder
         */
        public Builder setSound(@Nullable Uri sound) {
            this.sound = sound;

            return this;
        }

        /**
         * Sets the vibration pattern.
         *
         * @param vibratePattern the vibration pattern.
         * @return a builder.
         */
        public Builder setVibratePattern(@Nullable long[] vibratePattern) {
            // The array is kept by reference, not copied. Changing it afterwards changes every
            // options object built from this builder.
            this.vibratePattern = vibratePattern;
            return this;
        }
    }

    /**
     * Creates an ToastNotificationOptions object from a Builder.
     *
     * @param builder the builder
     */
    public ToastNotificationOptions(Builder builder) {
        // Fields are copied one by one. A new field must also be added to toBuilder, equals,
        // hashCode, toJson, toString and the JSON constructor.
        this.priority = builder.priority;
        this.smallIcon = builder.smallIcon;
        this.color = builder.color;
        this.lightColor = builder.lightColor;
        this.lightOnMs = builder.lightOnMs;
        this.lightOffMs = builder.lightOffMs;
        this.sound = builder.sound;
        this.vibratePattern = builder.vibratePattern;
        this.vibrationEnabled = builder.vibrationEnabled;
        this.foregroundEnabled = builder.foregroundEnabled;
        this.badgeEnabled = builder.badgeEnabled;
    }

    /**
     * Converts an ToastNotificationOptions to a Builder.
     *
     * @return a builder
     */
    @NonNull
    public Builder toBuilder() {
        // toBuilder().build() gives an options object equal to this one, since every field is
        // copied back.
        return new Builder()
                .setPriority(getPriority())
                .setColor(getColor())
                .setSmallIcon(getSmallIcon())
                .setSound(getSound())
                .setLight(getLightColor(), getLightOnMs(), getLightOffMs())
                .setVibratePattern(getVibratePattern())
                .setVibrationEnabled(isVibrationEnabled())
                .setForegroundEnabled(isForegroundEnabled())
                .setBadgeEnabled(isBadgeEnabled());
    }

    /**
     * Gets the background color of small icon.
     *
     * @return the background color
     */
    @ColorInt
    public int getColor() {
        return color;
    }

    /**
     * Gets the light color.
     *
     * @return the light color
     */
    @ColorInt
    public int getLightColor() {
        return lightColor;
    }

    /**
     * Gets the light off time.
     *
     * @return the light off time
     */
    public int getLightOffMs() {
        return lightOffMs;
    }

    /**
     * Gets the light on time.
     *
     * @return the light on time
     */
    public int getLightOnMs() {
        return lightOnMs;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ToastNotificationOptions)) {
            return false;
        }

        ToastNotificationOptions targetInstance = (ToastNotificationOptions) o;

        // vibratePattern is compared by content, so two separate arrays holding the same values
        // count as equal.
        return priority == targetInstance.priority
                && smallIcon == targetInstance.smallIcon
                && color == targetInstance.color
                && lightColor == targetInstance.lightColor
                && lightOnMs == targetInstance.lightOnMs
                && lightOffMs == targetInstance.lightOffMs
                && ObjectUtils.equals(sound, targetInstance.sound)
                && Arrays.equals(vibratePattern, targetInstance.vibratePattern)
                && vibrationEnabled == targetInstance.vibrationEnabled
                && foregroundEnabled == targetInstance.foregroundEnabled
                && badgeEnabled == targetInstance.badgeEnabled;
    }

    /**
     * Gets the priority.
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Gets the small icon.
     *
     * @return the small icon
     */
    @DrawableRes
    public int getSmallIcon() {
        return smallIcon;
    }

    /**
     * Gets the sound.
     *
     * @return the sound
     */
    @Nullable
    public Uri getSound() {
        return sound;
    }

    @Override
    public int hashCode() {
        int hashCode;

        // Covers the same fields as equals, so equal options give equal hash codes. vibratePattern
        // uses Arrays.hashCode to match Arrays.equals.
        hashCode = priority;
        hashCode = 31 * hashCode + smallIcon;
        hashCode = 31 * hashCode + color;
        hashCode = 31 * hashCode + lightColor;
        hashCode = 31 * hashCode + lightOnMs;
        hashCode = 31 * hashCode + lightOffMs;
        hashCode = 31 * hashCode + ((sound != null) ? sound.hashCode() : 0);
        hashCode = hashCode + ((vibratePattern != null) ? Arrays.hashCode(vibratePattern) : 0);
        hashCode = 31 * hashCode + (vibrationEnabled ? 1 : 0);
        hashCode = 31 * hashCode + (foregroundEnabled ? 1 : 0);
        hashCode = 31 * hashCode + (badgeEnabled ? 1 : 0);
        hashCode = 31 * hashCode;

        return hashCode;
    }

    /**
     * Gets the vibration pattern.
     *
     * @return the vibration pattern
     */
    @Nullable
    public long[] getVibratePattern() {
        return vibratePattern;
    }

    /**
     * Returns whether to use the badge function.
     *
     * @return
     * <b>{@code true}</b> to use the badge functionality,
     * <b>{@code false}</b> to not use it
     */
    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    /**
     * Returns whether to display in the foreground.
     *
     * @return
     * <b>{@code true}</b> to display in the foreground,
     * <b>{@code false}</b> to keep it disabled.
     */
    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    /**
     * Returns whether to vibrate.
     *
     * @return <b>{@code true}</b> to vibrate,
     * <b>{@code false}</b> to not vibrate.
     */
    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject notificationOptionsJson;

        // Int fields are written even when they hold UNSET_VALUE, so they round-trip as
        // Integer.MIN_VALUE.
        notificationOptionsJson = new JSONObject()
                .put("priority", priority)
                .put("smallIcon", smallIcon)
                .put("color", color)
                .put("lightColor", lightColor)
                .put("lightOnMs", lightOnMs)
                .put("lightOffMs", lightOffMs)
                .put("vibrationEnabled", vibrationEnabled)
                .put("foregroundEnabled", foregroundEnabled)
                .put("badgeEnabled", badgeEnabled);

        // A null pattern or sound is left out entirely; the JSON constructor maps the missing key
        // back to null.
        if (vibratePattern != null) {
            // Arrays.toString gives a JSON-compatible list, e.g. {100, 200} becomes "[100, 200]",
            // which JSONArray parses back into numbers.
            notificationOptionsJson.putOpt("vibratePattern", new JSONArray(Arrays.toString(vibratePattern)));
        }
        if (sound != null) {
            notificationOptionsJson.putOpt("sound", sound.toString());
        }

        return notificationOptionsJson;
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

    public ToastNotificationOptions(@NonNull JSONObject jsonObject) throws JSONException {
        // Missing int keys fall back to Integer.MIN_VALUE, which is UNSET_VALUE.
        this.priority = jsonObject.optInt("priority", Integer.MIN_VALUE);
        this.smallIcon = jsonObject.optInt("smallIcon", Integer.MIN_VALUE);
        this.color = jsonObject.optInt("color", Integer.MIN_VALUE);
        this.lightColor = jsonObject.optInt("lightColor", Integer.MIN_VALUE);
        this.lightOnMs = jsonObject.optInt("lightOnMs", Integer.MIN_VALUE);
        this.lightOffMs = jsonObject.optInt("lightOffMs", Integer.MIN_VALUE);

        // Boolean fallbacks match the Builder defaults.
        this.vibrationEnabled = jsonObject.optBoolean("vibrationEnabled", true);
        this.foregroundEnabled = jsonObject.optBoolean("foregroundEnabled", false);
        this.badgeEnabled = jsonObject.optBoolean("badgeEnabled", true);

        JSONArray vibratePatternArray = jsonObject.optJSONArray("vibratePattern");
        if (vibratePatternArray != null) {
            int size;

            size = vibratePatternArray.length();
            this.vibratePattern = new long[size];
            for (int i = 0; i < size; i++) {
                // getLong throws JSONException for an entry it cannot read as a long, so one such
                // entry fails the whole constructor.
                vibratePattern[i] = vibratePatternArray.getLong(i);
            }
        } else {
            this.vibratePattern = null;
        }

        String soundSource;

        // A missing key yields null and leaves sound unset. Otherwise the string is parsed as a
        // Uri.
        soundSource = jsonObject.optString("sound", null);

        this.sound = soundSource != null ? Uri.parse(soundSource) : null;
    }
}
