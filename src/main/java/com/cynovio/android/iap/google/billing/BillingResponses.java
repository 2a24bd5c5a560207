/*
 * Prebuilt BillingResult constants that this package passes to listeners and exceptions when it
 * makes a result itself rather than getting one from the billing library. Only SUCCESS carries
 * code 0, the one code BillingResults.isSuccess accepts.
 */
package com.cynovio.android.iap.google.billing;

import com.android.billingclient.api.BillingResult;

/**
 * Predefined billing results.
 */
public final class BillingResponses {

    public static final BillingResult SUCCESS =
            BillingResults.buildResult(0, BillingMessages.SUCCESS_MESSAGE);
    public static final BillingResult USER_CANCELED =
            BillingResults.buildResult(1, BillingMessages.USER_CANCELED_MESSAGE);
    public static final BillingResult NULL_CLIENT =
            BillingResults.buildResult(5, BillingMessages.NULL_CLIENT_MESSAGE);
    /**
     * NO_RESPONSE, NO_DATA and ERROR share code 6, so only their debug messages tell them apart.
     */
    public static final BillingResult NO_RESPONSE =
            BillingResults.buildResult(6, BillingMessages.NO_RESPONSE_MESSAGE);
    public static final BillingResult NO_DATA =
            BillingResults.buildResult(6, BillingMessages.NO_DATA_MESSAGE);
    public static final BillingResult ERROR =
            BillingResults.buildResult(6, BillingMessages.ERROR_MESSAGE);

}
