/*
 * Immutable query naming a user, whether expired subscriptions are wanted, and optional extras. It
 * can only be created through the nested Builder. build checks the user ID and the
 * expired-subscriptions choice, then hands them to the private constructor, and extras are stored
 * as given.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import java.util.Map;

/**
 * Subscription query value object.
 */
public class SubscriptionQuery {
    @NonNull
    private final String userId;

    private final boolean includeExpiredSubscriptions;

    @Nullable
    private final Map<String, String> extras;

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    private SubscriptionQuery(@NonNull String userId, boolean includeExpiredSubscriptions, @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.includeExpiredSubscriptions = includeExpiredSubscriptions;
        this.extras = extras;
    }

    public static class Builder {
        @Nullable
        private String userId;

        /**
         * A Boolean rather than a boolean, so leaving it unset keeps it null. Unlike the flag in
         * the user queries, it has no default of false, and build passes it to checkNotNull.
         */
        @Nullable
        private Boolean includeExpiredSubscriptions;

        @Nullable
        private Map<String, String> extras;

        public SubscriptionQuery build() {
            Preconditions.checkNotNullOrEmpty(userId, "User ID cannot be null.");
            Preconditions.checkNotNull(includeExpiredSubscriptions, "IncludeExpiredSubscriptions cannot be null");
            // includeExpiredSubscriptions is unboxed in this call, so a null that got past the
            // check would throw NullPointerException here.
            return new SubscriptionQuery(userId, includeExpiredSubscriptions, extras);
        }

        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return this;
        }

        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
