/*
 * Turns a billing-layer BillingException into the library's IapException by mapping it through
 * BillingErrorMapper and wrapping the mapped result.
 */
package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.billing.BillingException;

public class BillingExceptionConverter {
    static IapException toIapException(@NonNull BillingException exception) {
        return new IapException(BillingErrorMapper.fromBillingException(exception));
    }
}
