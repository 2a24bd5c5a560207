/*
 * Immutable user purchase query with a user ID, a boolean flag and optional extras. It is made
 * only through the nested Builder, whose build checks the user ID and then calls the private
 * constructor.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import java.util.Map;

/**
 * Request value object to Query user purchases.
 */
public class UserPurchaseQuery {
    @NonNull
    private final String userId;

    private final boolean flag;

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

    public boolean isFlag() {
        return flag;
    }

    private UserPurchaseQuery(@NonNull String userId, boolean flag, @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.flag = flag;
        this.extras = extras;
    }

    public static class Builder {
        @Nullable
        private String userId;
        /**
         * Defaults to false, so build produces flag false unless setFlag(true) was called first.
         */
        private boolean flag;
        @Nullable
        private Map<String, String> extras;

        /**
         * userId goes through checkNotNullOrEmpty, so an empty ID is checked as well as a missing
         * one. Extras are neither checked nor copied, and getExtras returns the caller's own map.
         */
        public UserPurchaseQuery build() {
            Preconditions.checkNotNullOrEmpty(userId, "User ID cannot be null.");

            return new UserPurchaseQuery(userId, flag, extras);
        }

        public Builder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
