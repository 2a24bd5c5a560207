package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.billing.BillingException;

/**
 * Map {@link com.android.billingclient.api.BillingResult} to {@link IapResult}.
 *
 */
class BillingResultMapper {

    /**
     * Create a {@link IapResult} from the {@link BillingResult}.
     *
     * @param billingResult   A {@link BillingResult} instance.
     * @return A {@link IapResult} instance.
     */
    static IapResult fromBillingResult(@NonNull BillingResult billingResult) {
        // Wraps the result in a BillingException so both entry points share one mapping and the
        // IapResult always carries an exception.
        return fromBillingException(new BillingException(billingResult));
    }

    /**
     * Create a {@link IapResult} from the {@link BillingException}.
     *
     * @param exception A {@link BillingException} instance.
     * @return A {@link IapResult} instance.
     */
    static IapResult fromBillingException(@NonNull BillingException exception) {
        final BillingResult billingResult = exception.getResult();
        final int responseCode = billingResult.getResponseCode();
        final String message = billingResult.getDebugMessage();
        // The code is normalized by BillingHelpers, while the message is built from the raw code
        // and the debug message.
        return new IapResult(BillingHelpers.ResponseCodeHelper.normalizeResponseCode(responseCode),
                BillingHelpers.ResponseCodeHelper.getMessage(responseCode, message), exception);
    }

}
