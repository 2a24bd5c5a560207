/*
 * Contract for fetching a push token asynchronously. The result arrives through the callback as a
 * TokenResult holding either a token or an exception.
 */
package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

interface TokenFetcher {

    @SuppressWarnings("UnusedDeclaration")
    class TokenResult {

        @Nullable
        private final Exception exception;
        @Nullable
        private final String token;

        TokenResult(@Nullable String token, @Nullable Exception exception) {
            this.token = token;
            this.exception = exception;
        }

        @Nullable
        public Exception getException() {
            return exception;
        }

        @Nullable
        public String getToken() {
            return token;
        }

        /**
         * Both conditions are needed: a token of "abc" together with an exception still counts as
         * a failure.
         */
        public boolean isSuccessful() {
            return token != null && exception == null;
        }

    }

    interface TokenCallback {
        void onResult(@NonNull TokenResult result);
    }


    /**
     * In the shown implementations, the callback is delivered on the given executor for both
     * success and setup failure.
     */
    void fetchToken(@NonNull Executor executor, @NonNull TokenCallback callback);
}
