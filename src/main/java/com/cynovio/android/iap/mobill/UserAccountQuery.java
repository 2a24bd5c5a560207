/*
 * Immutable user account query holding a user ID, a boolean flag and optional extras. It is built
 * only through the nested Builder, whose build checks the user ID before calling the private
 * constructor.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import java.util.Map;

/**
 * Request value object to Query user account.
 */
public class UserAccountQuery {
    @NonNull
    private final String userId;

    @Nullable
    private final Map<String, String> extras;

    private final boolean flag;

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

    private UserAccountQuery(@NonNull String userId, boolean flag, @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.extras = extras;
        this.flag = flag;
    }

    public static class Builder {
        @Nullable
        private String userId;

        @Nullable
        private Map<String, String> extras;

        /**
         * A primitive that defaults to false, so a builder where setFlag is never called builds a
         * query with flag false.
         */
        private boolean flag;

        /**
         * Only userId is checked. Extras may remain null and are stored by reference, so later
         * changes to the caller's map show through getExtras.
         */
        public UserAccountQuery build() {
            Preconditions.checkNotNullOrEmpty(userId, "User ID cannot be null.");

            return new UserAccountQuery(userId, flag, extras);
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
