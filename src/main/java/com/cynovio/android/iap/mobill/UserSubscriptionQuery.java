package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.util.Preconditions;

/**
 * Query for a user's subscriptions.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UserSubscriptionQuery {
    /**
     * Returns a new builder instance.
     *
     * @return the builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    private final String userId;
    private final boolean includeExpiredSubscriptions;
    @Nullable
    private final Map<String, String> extras;

    private UserSubscriptionQuery(@NonNull String userId,
                                  boolean includeExpiredSubscriptions,
                                  @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.includeExpiredSubscriptions = includeExpiredSubscriptions;
        this.extras = extras;
    }

    /**
     * Gets extras added as request parameters.
     *
     * @return the extras
     */
    @Nullable
    public Map<String, String> getExtras() {
        // The map is stored as given and may be null.
        return extras;
    }

    /**
     * 조회할 사용자 ID
     *
     * @return the user id
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Whether to include an expired subscription.
     *
     * @return the include expired subscriptions flag
     */
    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    /**
     * Builder for {@link UserSubscriptionQuery}.
     */
    public static class Builder {
        @Nullable
        private String userId;
        /**
         * Unlike the flag in the user ID requests, this one is boxed, so build() requires
         * setIncludeExpiredSubscriptions to have been called. There is no default.
         */
        @Nullable
        private Boolean includeExpiredSubscriptions;
        @Nullable
        private Map<String, String> extras;

        /**
         * Sets user ID.
         *
         * @param userId the user id
         * @return the builder
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Sets whether to include an expired subscription.
         *
         * @param includeExpiredSubscriptions the include expired subscriptions flag
         * @return the builder
         */
        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            // Calling this setter with either value satisfies the null check in build().
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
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
         * Builds {@link UserSubscriptionQuery} instance.
         *
         * @return the {@link UserSubscriptionQuery} instance
         */
        public UserSubscriptionQuery build() {
            // Both the user ID and the flag must be set. Extras may stay null.
            Preconditions.checkNotEmpty(userId, "User ID cannot be null.");
            // This check must come before the Boolean is unboxed into the constructor's boolean
            // parameter.
            Preconditions.checkNotNull(includeExpiredSubscriptions, "IncludeExpiredSubscriptions cannot be null");
            return new UserSubscriptionQuery(userId, includeExpiredSubscriptions, extras);
        }
    }
}
