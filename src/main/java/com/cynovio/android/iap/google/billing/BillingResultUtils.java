package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

/**
 * {@link BillingResult} 객체를 위한 유틸리티 클래스.
 */
public class BillingResultUtils {
    /* package */
    static BillingResult createResult(int responseCode, @NonNull String debugMessage) {
        // Package-private. It is used to build the fixed results in BillingResultConstants.
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    /**
     * Response code가 성공(OK)이 아닌지 반환한다.
     *
     * @param result {@code BillingResult} 객체.
     * @return response code가 성공(OK)이 아니면 {@code true}를 반환한다.
     */
    public static boolean isFailure(@NonNull BillingResult result) {
        // Every code other than OK counts as failure. That includes USER_CANCELED and the local
        // ERROR and DEVELOPER_ERROR constants.
        return !isSuccess(result);
    }

    /**
     * Response code가 성공(OK)인지 반환한다.
     *
     * @param result {@code BillingResult} 객체.
     * @return response code가 성공(OK)이면 {@code true}를 반환한다.
     */
    public static boolean isSuccess(@NonNull BillingResult result) {
        return result.getResponseCode() == BillingResponseCode.OK;
    }
}
