package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 외부 결제 상품 정보를 관리하는 객체이다.
 *
 * @see IapExternalPaymentBillingDetails
 * @see IapExternalPaymentReportingDetails
 */
public class IapExternalPaymentProduct {

    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_OFFER_TOKEN = "offerToken";
    private static final String KEY_TYPE = "type";

    @NonNull
    private final String productId;
    @Nullable
    private final String offerToken;
    @NonNull
    private final String type;

    /**
     * 새로운 {@link IapExternalPaymentProduct IapExternalPaymentProduct.Builder} 를 생성한다.
     */
    @NonNull
    public static IapExternalPaymentProduct.Builder builder() {
        return new IapExternalPaymentProduct.Builder();
    }

    /**
     * offerToken을 반환한다.
     *
     * @return offerToken
     */
    @Nullable
    public String getOfferToken() {
        return offerToken;
    }

    /**
     * 상품 ID
     *
     * @return 상품 ID
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * 상품 type
     *
     * @return 상품 type
     */
    @NonNull
    public String getType() {
        return type;
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환한다.
     *
     * @return json형식인 객체의 정보
     * @throws JSONException JSON 변환 오류.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // offerToken is optional and putOpt leaves its key out when it is null. productId and type
        // are always present once build() has checked them.
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_OFFER_TOKEN, offerToken)
                .putOpt(KEY_TYPE, type);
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
        return "IapExternalPaymentProduct: " + toPrettyJsonString();
    }

    /**
     * This constructor is package-private and does no checks. Only build() enforces non-empty
     * productId and type.
     */
    IapExternalPaymentProduct(@NonNull String productId, @Nullable String offerToken, @NonNull String type) {
        this.productId = productId;
        this.offerToken = offerToken;
        this.type = type;
    }

    /**
     * {@link IapExternalPaymentProduct} 객체를 생성하는 데 사용된다.
     */
    public static class Builder {

        private String productId;
        private String offerToken;
        private String type;

        private Builder() {
        }

        /**
         * 외부 결제 상품 정보를 생성하여 반환한다.
         *
         * @return {@link IapExternalPaymentProduct}
         */
        @NonNull
        public IapExternalPaymentProduct build() {
            // Both checks reject null and "". offerToken is not checked.
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotEmpty(type, "Type cannot be null or empty.");
            return new IapExternalPaymentProduct(productId, offerToken, type);
        }

        /**
         * offerToken을 설정한다.
         *
         * @param offerToken 상품의 offerToken
         * @return {@link IapExternalPaymentProduct.Builder Builder} 객체
         */
        @NonNull
        public IapExternalPaymentProduct.Builder setOfferToken(@Nullable String offerToken) {
            this.offerToken = offerToken;
            return this;
        }

        /**
         * 결제 시 사용할 상품 ID 를 설정한다.
         *
         * @param productId 상품 ID
         * @return {@link IapExternalPaymentProduct.Builder Builder} 객체
         */
        @NonNull
        public IapExternalPaymentProduct.Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 결제 시 사용할 상품 type 설정한다.
         *
         * @param type 상품 type
         * @return {@link IapExternalPaymentProduct.Builder Builder} 객체
         */
        @NonNull
        public IapExternalPaymentProduct.Builder setType(@NonNull String type) {
            this.type = type;
            return this;
        }

    }

}
