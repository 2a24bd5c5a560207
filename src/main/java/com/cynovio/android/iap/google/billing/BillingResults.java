package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * Billing result utilities.
 */
public class BillingResults {

    /**
     * Builds the library's own result type for locally made outcomes, so they travel through the
     * same listeners as real responses.
     */
    static BillingResult buildResult(int responseCode, @NonNull String message) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(message).build();
    }

    /**
     * Determine if a billing result has been failed.
     *
     * @param result Billing result
     * @return If failed, return {@code true}.
     */
    public static boolean isFailure(@NonNull BillingResult result) {
        return !isSuccess(result);
    }

    /**
     * Determine if a billing result has been succeeded.
     *
     * @param result Billing result
     * @return If succeeded, return {@code true}.
     */
    public static boolean isSuccess(@NonNull BillingResult result) {
        // Only response code 0 counts as success; every other code, including user cancellation
        // (1), is a failure.
        return result.getResponseCode() == 0;
    }
}
