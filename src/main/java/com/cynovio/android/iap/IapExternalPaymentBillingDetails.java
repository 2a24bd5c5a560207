package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 외부 결제 페이지로 이동하기 위한 linkUri 및 originalExternalTransactionId 와 결제 상품 목록에 대한 정보를 포함하고 있는 객체이다.
 *
 * @see IapExternalPaymentProduct
 * @see IapExternalPaymentReportingDetails
 */
public class IapExternalPaymentBillingDetails {

    private static final String KEY_LINK_URI = "linkUri";
    private static final String KEY_ORIGINAL_EXTERNAL_TRANSACTION_ID = "originalExternalTransactionId";
    private static final String KEY_PRODUCT_LIST = "productList";

    @Nullable
    private final String linkUri;
    @Nullable
    private final String originalExternalTransactionId;
    @NonNull
    private final List<IapExternalPaymentProduct> productList;

    /**
     * 새로운 {@link IapExternalPaymentBillingDetails IapExternalPaymentBillingDetails.Builder} 를 생성한다.
     */
    @NonNull
    public static IapExternalPaymentBillingDetails.Builder builder() {
        return new IapExternalPaymentBillingDetails.Builder();
    }

    /**
     * 외부 결제를 위해 이동해야하는 외부 링크이다.
     *
     * @return 외부 결제 페이지 링크
     */
    @Nullable
    public String getLinkUri() {
        return linkUri;
    }

    /**
     * 원본 외부 거래 ID를 반환한다.
     *
     * @return 원본 거래 ID
     */
    @Nullable
    public String getOriginalExternalTransactionId() {
        return originalExternalTransactionId;
    }

    /**
     * 상품 목록을 반환한다.
     *
     * @return {@link IapExternalPaymentProduct} 목록
     */
    @NonNull
    public List<IapExternalPaymentProduct> getProductList() {
        return productList;
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환한다.
     *
     * @return json형식인 객체의 정보
     * @throws JSONException JSON 변환 오류.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt leaves out linkUri and originalExternalTransactionId when they are null, so the
        // JSON may contain neither key.
        JSONObject resultJSON = new JSONObject()
                .putOpt(KEY_LINK_URI, linkUri)
                .putOpt(KEY_ORIGINAL_EXTERNAL_TRANSACTION_ID, originalExternalTransactionId);
        // The productList key is written only for a non-empty list. A null list and an empty list
        // therefore give the same JSON.
        if (!productList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (IapExternalPaymentProduct externalPaymentProduct : productList) {
                // This can throw JSONException from a single product. That aborts the whole
                // conversion.
                jsonArray.put(externalPaymentProduct.toJsonObject());
            }
            resultJSON.put(KEY_PRODUCT_LIST, jsonArray);
        }
        return resultJSON;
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
        return "IapExternalPaymentBillingDetails: " + toPrettyJsonString();
    }

    private IapExternalPaymentBillingDetails(@NonNull IapExternalPaymentBillingDetails.Builder builder) {
        this.linkUri = builder.linkUri;
        this.originalExternalTransactionId = builder.originalExternalTransactionId;
        // unmodifiableList is a read-only view, not a copy. Later changes to the list passed to
        // setProductList still show through. A null list becomes an immutable empty list.
        this.productList = builder.productList != null
                ? Collections.unmodifiableList(builder.productList)
                : Collections.emptyList();
    }

    /**
     * {@link IapExternalPaymentBillingDetails} 객체를 생성하는 데 사용된다.
     */
    public static class Builder {

        @Nullable
        private String linkUri;
        @Nullable
        private String originalExternalTransactionId;
        @Nullable
        private List<IapExternalPaymentProduct> productList;

        private Builder() {
        }

        /**
         * 외부 결제 상세 정보 객체를 생성하여 반환한다.
         *
         * @return {@link IapExternalPaymentBillingDetails}
         */
        @NonNull
        public IapExternalPaymentBillingDetails build() {
            // There is no validation, so every field is optional and an empty details object can
            // be built.
            return new IapExternalPaymentBillingDetails(this);
        }

        /**
         * 외부 결제를 위해 이동해야하는 외부 링크를 설정한다.
         *
         * @param linkUri 이동되어야하는 외부 결제 링크
         * @return {@link IapExternalPaymentBillingDetails.Builder Builder} 객체
         */
        @NonNull
        public IapExternalPaymentBillingDetails.Builder setLinkUri(@Nullable String linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        /**
         * 원본 외부 거래 ID를 설정한다.
         *
         * @param originalExternalTransactionId 원본 거래 ID
         * @return {@link IapExternalPaymentBillingDetails.Builder Builder} 객체
         */
        @NonNull
        public IapExternalPaymentBillingDetails.Builder setOriginalExternalTransactionId(@Nullable String originalExternalTransactionId) {
            this.originalExternalTransactionId = originalExternalTransactionId;
            return this;
        }

        /**
         * 상품 목록을 설정한다.
         *
         * @param productList {@link IapExternalPaymentProduct} 목록
         * @return {@link IapExternalPaymentBillingDetails.Builder Builder} 객체
         */
        @NonNull
        public IapExternalPaymentBillingDetails.Builder setProductList(@Nullable List<IapExternalPaymentProduct> productList) {
            this.productList = productList;
            return this;
        }

    }

}
