/*
 * Holds a fixed set of push notification display options: foreground display, badge, priority,
 * small icon name and sound file name. An instance comes either from a JSON string through the
 * fromJson helper it calls, or from a Builder. A fresh Builder starts with badge on, foreground
 * off, priority 1 and no icon or sound. The copying newBuilder fills a Builder with an existing
 * instance's values, so a caller can change a few and build a new object. All fields are final, so
 * every change goes through a Builder.
 */
package com.pridalio.android.gamebase.base.push.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

public class GamebaseNotificationOptions extends ValueObject {
    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;
    private final int priority;
    private final String smallIconName;
    private final String soundFileName;

    /**
     * Returns null both for a null string and for any exception thrown while parsing, so callers
     * cannot tell missing input from malformed input and must handle null either way.
     */
    @Nullable
    public static GamebaseNotificationOptions from(@Nullable String jsonString) {
        if (jsonString == null) {
            return null;
        }

        try {
            return fromJson(jsonString, GamebaseNotificationOptions.class);
        } catch (Exception e) {
            // ignore.
        }

        return null;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getPriority() {
        return priority;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public String getSoundFileName() {
        return soundFileName;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    /**
     * Copies each Builder field one for one, so later setter calls on the same Builder do not
     * affect an object already built.
     */
    private GamebaseNotificationOptions(@NonNull Builder builder) {
        foregroundEnabled = builder.foregroundEnabled;
        badgeEnabled = builder.badgeEnabled;
        priority = builder.priority;
        smallIconName = builder.smallIconName;
        soundFileName = builder.soundFileName;
    }

    /**
     * The field initialisers are the defaults used for any option not set, for example a Builder
     * with only setPriority(2) yields badge on, foreground off, priority 2.
     */
    public static class Builder {
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;
        private int priority = 1;
        private String smallIconName = null;
        private String soundFileName = null;

        public GamebaseNotificationOptions build() {
            return new GamebaseNotificationOptions(this);
        }

        public Builder enableBadge(boolean isEnabled) {
            this.badgeEnabled = isEnabled;
            return this;
        }

        public Builder enableForeground(boolean isEnabled) {
            this.foregroundEnabled = isEnabled;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIconName(String smallIconName) {
            this.smallIconName = smallIconName;
            return this;
        }

        public Builder setSoundFileName(String soundFileName) {
            this.soundFileName = soundFileName;
            return this;
        }

        /**
         * Private so that callers get a Builder only through the static newBuilder methods.
         */
        private Builder() {
        }
    }

    /**
     * Chains every setter with the original's values; building it unchanged gives an object equal
     * in each field to the original.
     */
    public static Builder newBuilder(@NonNull GamebaseNotificationOptions original) {
        return new Builder().enableForeground(original.foregroundEnabled)
                .enableBadge(original.badgeEnabled)
                .setPriority(original.priority)
                .setSmallIconName(original.smallIconName)
                .setSoundFileName(original.soundFileName);
    }
}
