package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 외부 결제 토큰과 결제 타입 정보를 포함하는 객체이다.
 *
 * @see IapExternalPaymentBillingDetails
 * @see IapExternalPaymentProduct
 */
public class IapExternalPaymentReportingDetails {

    private static final String KEY_EXTERNAL_TRANSACTION_TOKEN = "externalTransactionToken";
    private static final String KEY_BILLING_PROGRAM = "billingProgram";

    @NonNull
    private final String externalTransactionToken;
    private final int billingProgram;

    /**
     * 새로운 {@link IapExternalPaymentReportingDetails IapExternalPaymentReportingDetails.Builder} 를 생성한다.
     */
    @NonNull
    public static IapExternalPaymentReportingDetails.Builder builder() {
        return new IapExternalPaymentReportingDetails.Builder();
    }

    /**
     * 외부 결제 타입 반환.
     *
     * @return billingProgram
     */
    public int getBillingProgram() {
        return billingProgram;
    }

    /**
     * 외부 결제 토큰
     *
     * @return 외부 결제 token
     */
    @NonNull
    public String getExternalTransactionToken() {
        return externalTransactionToken;
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환한다.
     *
     * @return json형식인 객체의 정보
     * @throws JSONException JSON 변환 오류.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // billingProgram uses put rather than putOpt. As a primitive int it is always written,
        // including the default 0.
        return new JSONObject()
                .putOpt(KEY_EXTERNAL_TRANSACTION_TOKEN, externalTransactionToken)
                .put(KEY_BILLING_PROGRAM, billingProgram);
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환 후 출력 형식을 지정하여 문자열로 반환한다.
     *
     * @return JSON 형식의 문자열
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환 후 JSON 형식의 문자열로 반환한다.
     *
     * @return JSON 형식의 문자열
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "IapExternalPaymentReportingDetails: " + toPrettyJsonString();
    }

    /**
     * This constructor is package-private and does not check the token. Only build() does.
     */
    IapExternalPaymentReportingDetails(@NonNull String externalTransactionToken, int billingProgram) {
        this.externalTransactionToken = externalTransactionToken;
        this.billingProgram = billingProgram;
    }

    /**
     * {@link IapExternalPaymentReportingDetails} 객체를 생성하는 데 사용된다.
     */
    public static class Builder {

        private String externalTransactionToken;
        /**
         * This stays 0 unless setBillingProgram is called, because build() does not require it.
         */
        private int billingProgram;

        private Builder() {
        }

        /**
         * 외부 결제 토큰 정보를 생성하여 반환한다.
         *
         * @return {@link IapExternalPaymentReportingDetails}
         */
        @NonNull
        public IapExternalPaymentReportingDetails build() {
            // Only the token is validated. Any int, including 0 and negatives, is accepted for
            // billingProgram.
            Preconditions.checkNotEmpty(externalTransactionToken, "External transaction token cannot be null or empty.");
            return new IapExternalPaymentReportingDetails(externalTransactionToken, billingProgram);
        }

        /**
         * 외부 결제 토큰의 결제 타입을 설정한다.
         *
         * @param billingProgram 결제 타입
         * @return {@link IapExternalPaymentReportingDetails.Builder Builder} 객체
         */
        @NonNull
        public IapExternalPaymentReportingDetails.Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        /**
         * 외부에서 결제되었을때 반환된 토큰 정보를 설정한다.
         *
         * @param externalTransactionToken 외부 결제를 통해 반환된 externalTransactionToken
         * @return {@link IapExternalPaymentReportingDetails.Builder Builder} 객체
         */
        @NonNull
        public IapExternalPaymentReportingDetails.Builder setExternalTransactionToken(@NonNull String externalTransactionToken) {
            this.externalTransactionToken = externalTransactionToken;
            return this;
        }

    }

}
