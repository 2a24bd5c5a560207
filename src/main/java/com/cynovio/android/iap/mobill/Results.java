/*
 * Holds the MobillResult values the client reports: fixed success results with per-operation
 * messages, fixed failure results, and factories for failures that carry a caller's message and
 * cause. Each constant is built once through the private ResultBuilder, so callers share those
 * instances. The codes used are 0 for success, 1 for a general error, 8 for a disabled app and 9
 * for an invalid package name or invalid request. MobillResult.isSuccess tests only code == 0, so
 * the message never affects success.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

class Results {

    /**
     * Fields start at their defaults (code 0, null message and cause), so a result built without
     * setCode counts as a success.
     */
    private static class ResultBuilder {
        private int code;
        @Nullable
        private String message;
        @Nullable
        private Throwable cause;

        private ResultBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        private ResultBuilder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        private ResultBuilder setCause(@Nullable Throwable cause) {
            this.cause = cause;
            return this;
        }

        /**
         * Each build makes a new MobillResult from the current fields; newBuilder gives every
         * constant and factory call its own fresh builder.
         */
        private MobillResult build() {
            return new MobillResult(code, message, cause);
        }

        private static ResultBuilder newBuilder() {
            return new ResultBuilder();
        }
    }

    /**
     * Success constants set no cause, so getCause returns null for them.
     */
    static final MobillResult PURCHASE_RESERVATION_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Purchase reservation was successful.")
                    .build();

    static final MobillResult PRODUCT_DETAILS_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Product details query was successful.")
                    .build();

    static final MobillResult PURCHASE_VERIFY_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Purchase verification was successful.")
                    .build();

    static final MobillResult CONSUMABLE_QUERY_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Consumable purchases query was successful.")
                    .build();

    static final MobillResult ACTIVATED_QUERY_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Activated purchases query was successful.")
                    .build();

    static final MobillResult SUBSCRIPTION_QUERY_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Subscriptions query was successful.")
                    .build();

    static final MobillResult SUBSCRIPTION_STATUS_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Subscriptions status query was successful.")
                    .build();

    static final MobillResult PURCHASE_CONSUME_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Purchase consumption was successful.")
                    .build();

    static final MobillResult PURCHASE_STATUS_CHANGE_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Purchase status change was successful.")
                    .build();

    static final MobillResult PURCHASE_STATUS_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Purchase status query was successful.")
                    .build();

    static final MobillResult RESERVATION_RESTORE_SUCCESS =
            ResultBuilder.newBuilder()
                    .setCode(0)
                    .setMessage("Reservation restore was successful.")
                    .build();

    /**
     * Code 8 is used by no other result here, so it alone identifies this case.
     */
    static final MobillResult APP_DISABLED =
            ResultBuilder.newBuilder()
                    .setCode(8)
                    .setMessage("This app is disabled.")
                    .build();

    /**
     * Code 9 is also produced by invalidRequestResult, so telling these two apart needs the
     * message or the instance, not the code.
     */
    static final MobillResult INVALID_PACKAGE_NAME =
            ResultBuilder.newBuilder()
                    .setCode(9)
                    .setMessage("The package name is invalid.")
                    .build();

    /**
     * A new result is built on each call, and a null message or cause is accepted as is.
     */
    static MobillResult errorResult(@Nullable String message, @Nullable Throwable cause) {
        return ResultBuilder.newBuilder()
                .setCode(1)
                .setMessage(message)
                .setCause(cause)
                .build();
    }

    /**
     * Shares code 9 with INVALID_PACKAGE_NAME but carries the caller's message and cause.
     */
    static MobillResult invalidRequestResult(@Nullable String message, @Nullable Throwable cause) {
        return ResultBuilder.newBuilder()
                .setCode(9)
                .setMessage(message)
                .setCause(cause)
                .build();
    }

}
