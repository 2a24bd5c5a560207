package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

/**
 * {@link BillingResult} 객체의 상수 목록.
 */
public final class BillingResultConstants {
    /**
     * 이 값이 반환되면 성공했음을 나타낸다.
     */
    @NonNull
    public static final BillingResult SUCCESS = BillingResultUtils.createResult(BillingResponseCode.OK, "Success.");

    /**
     * User canceled.
     */
    @NonNull
    public static final BillingResult USER_CANCELED = BillingResultUtils.createResult(BillingResponseCode.USER_CANCELED,
            "User canceled.");

    /**
     * Billing client can't be null.
     */
    @NonNull
    public static final BillingResult CLIENT_NULL = BillingResultUtils.createResult(BillingResponseCode.DEVELOPER_ERROR,
            "Billing client can't be null.");

    /**
     * No response.
     */
    @NonNull
    public static final BillingResult NO_RESPONSE = BillingResultUtils.createResult(BillingResponseCode.ERROR, "No response.");

    /**
     * No data.
     */
    @NonNull
    public static final BillingResult NO_DATA = BillingResultUtils.createResult(BillingResponseCode.ERROR, "No data.");

    /**
     * Error.
     */
    @NonNull
    public static final BillingResult ERROR = BillingResultUtils.createResult(BillingResponseCode.ERROR, "Error.");
}
