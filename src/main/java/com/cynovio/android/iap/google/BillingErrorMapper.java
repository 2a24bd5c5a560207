package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;

import app.billing.BillingResponses;

import com.android.billingclient.api.BillingResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.billing.BillingException;

/**
 * Maps the google billing error to NHN Cloud IAP error.
 */
class BillingErrorMapper {

    /**
     * Maps {@link BillingResult} to {@link IapResult}.
     *
     * @param result The {@link BillingResult}.
     * @return The {@link IapResult}.
     */
    static IapResult fromBillingResult(@NonNull BillingResult result) {
        // Wrapping the result in an exception lets both entry points share one mapping and makes
        // the IapResult carry a cause.
        return fromBillingException(new BillingException(result));
    }

    /**
     * Maps {@link BillingException} to {@link IapResult}.
     *
     * @param exception The {@link BillingException}.
     * @return The {@link IapResult}.
     */
    static IapResult fromBillingException(@NonNull BillingException exception) {
        // The raw code feeds the message lookup. Only the returned result code is normalized.
        int responseCode = exception.getResult().getResponseCode();
        String debugMessage = exception.getResult().getDebugMessage();

        return new IapResult(
                BillingResponses.normalizeResponseCode(responseCode),
                BillingResponses.getErrorMessage(responseCode, debugMessage),
                exception
        );
    }
}
