package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Request holding a user id, a flag and extras.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UserIdRequest {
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

    private UserIdRequest(@NonNull String userId,
                          boolean flag,
                          @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.flag = flag;
        // extras is stored as given, so later changes to the caller's map show through getExtras.
        this.extras = extras;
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
     * Builder for {@link UserIdRequest}.
     */
    public static class Builder {
        @Nullable
        private String userId;
        /**
         * This is a primitive, so an unset flag is simply false and build() never rejects it.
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
         * Builds {@link UserIdRequest} instance.
         *
         * @return the {@link UserIdRequest} instance
         */
        public UserIdRequest build() {
            // The user ID is the only field checked. The flag and extras may be left unset.
            Preconditions.checkNotEmpty(userId, "User ID cannot be null.");
            return new UserIdRequest(userId, flag, extras);
        }
    }
}
