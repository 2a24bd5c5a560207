package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * Google 인앱 결제 연동에서 사용하는 예외.
 */
public class BillingException extends Exception {
    private static final long serialVersionUID = -1035920662286062294L;

    /**
     * Kept so callers can read the response code instead of parsing the message.
     */
    private final BillingResult mResult;

    /**
     * {@code BillingResult} 객체가 주어진 {@code BillingException} 객체를 생성한다.
     *
     * @param result {@code BillingResult} 객체.
     */
    public BillingException(@NonNull BillingResult result) {
        // The message joins code and debug text with a colon, so NO_RESPONSE, whose code is ERROR
        // (6), gives "6:No response.".
        super(result.getResponseCode() + ":" + result.getDebugMessage());
        mResult = result;
    }

    /**
     * {@code BillingResult} 객체를 반환한다.
     *
     * @return {@code BillingResult} 객체.
     */
    public BillingResult getResult() {
        return mResult;
    }
}
