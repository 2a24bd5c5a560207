package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Query holding a user id, a flag and extras.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UserIdQuery {
    /**
     * Returns a new builder instance.
     *
     * @return the builder
     */
    public static Builder newBuilder() {
        // Each call gives a fresh builder with the flag false and no user ID.
        return new Builder();
    }

    @NonNull
    private final String userId;
    private final boolean flag;
    @Nullable
    private final Map<String, String> extras;

    private UserIdQuery(@NonNull String userId,
                        boolean flag,
                        @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.extras = extras;
        // extras is kept by reference, so later changes to the caller's map are visible here.
        this.flag = flag;
    }

    /**
     * Gets extras added as request parameters.
     *
     * @return the extras
     */
    @Nullable
    public Map<String, String> getExtras() {
        // Null when setExtras was never called or was given null.
        return extras;
    }

    /**
     * Gets the user id.
     *
     * @return the user id
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Gets the flag.
     *
     * @return the flag
     */
    public boolean isFlag() {
        return flag;
    }

    /**
     * Builder for {@link UserIdQuery}.
     */
    public static class Builder {
        @Nullable
        private String userId;
        /**
         * This is a primitive, so leaving the flag unset yields false without any error from
         * build().
         */
        private boolean flag;
        @Nullable
        private Map<String, String> extras;

        /**
         * Sets user id.
         *
         * @param userId the user id
         * @return the builder
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Sets extras.
         *
         * @param extras the extras
         * @return the builder
         */
        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Sets flag.
         *
         * @param flag the flag
         * @return the builder
         */
        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        /**
         * Builds {@link UserIdQuery} instance.
         *
         * @return the {@link UserIdQuery} instance
         */
        public UserIdQuery build() {
            // Only the user ID is checked. The flag defaults to false and extras may stay null.
            Preconditions.checkNotEmpty(userId, "User ID cannot be null.");
            return new UserIdQuery(userId, flag, extras);
        }
    }
}
