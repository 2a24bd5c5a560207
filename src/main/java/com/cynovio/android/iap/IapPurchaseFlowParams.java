package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.Preconditions;

/**
 * In-App Billing 결제를 진행하기 위해 상품에 대한 정보를 담는 클래스입니다.<br/>
 */
public class IapPurchaseFlowParams {
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String DEVELOPER_PAYLOAD_KEY = "developerPayload";

    @NonNull
    private final String productId;
    @Nullable
    private final String developerPayload;
    @Nullable
    private final Map<String, String> extras;
    @Nullable
    private final String promotionId;
    /**
     * Holds a ProductType value. The value is not validated, so any int passed to setProductType
     * is kept.
     */
    private final int productType;

    /**
     * IapPurchaseFlowParams의 인스턴스를 생성할 수 있는 빌더 인스턴스를 얻습니다.
     *
     * @return IapPurchaseFlowParams의 인스턴스를 생성할 수 있는 빌더 인스턴스
     */
    public static IapPurchaseFlowParamsBuilder newBuilder() {
        return new IapPurchaseFlowParamsBuilder();
    }

    /**
     * 사용자가 추가한 정보를 얻습니다.
     *
     * @return 사용자가 추가한 정보
     */
    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * 구매 요청 할 상품의 유형 정보를 얻습니다.
     * 정의 값은 다음과 같습니다.
     * <ol>
     * <li>{@link ProductType#IN_APP}</li>
     * <li>{@link ProductType#SUBSCRIPTION}</li>
     * </ol>
     *
     * @return 상품의 유형 정보
     */
    public int getProductType() {
        return productType;
    }

    /**
     * 구매 요청 시 지정할 프로모션 정보를 얻습니다.
     *
     * @return 프로모션 정보
     */
    @Nullable
    public String getPromotionId() {
        return promotionId;
    }

    /**
     * 구매 요청에 추가된 Key, Value 정보를 얻습니다.
     *
     * @return 추가 정보
     */
    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * 등록된 상품 정보에 부여된 ID를 얻습니다.
     *
     * @return 상품 ID
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * Only the product ID and developer payload are written. Extras, promotion ID and product type
     * are left out, and a null payload is omitted by putOpt.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt(PRODUCT_ID_KEY, productId)
                .putOpt(DEVELOPER_PAYLOAD_KEY, developerPayload);
    }

    /**
     * Indents with 2 spaces. On failure it prints the stack trace and returns null.
     */
    @Nullable
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "IapPurchaseFlowParams: " + toPrettyJson();
    }

    /**
     * Product ID is the only required field. Everything else may be null, and productType keeps
     * whatever the builder holds.
     */
    private IapPurchaseFlowParams(@NonNull IapPurchaseFlowParamsBuilder builder) {
        Preconditions.checkNotNullOrEmpty(builder.productId, "Product ID cannot be null or empty.");

        productId = builder.productId;
        developerPayload = builder.developerPayload;
        // The builder's map reference is stored directly. Extras put on the builder after build()
        // also show up in instances already built from it.
        extras = builder.extras;
        promotionId = builder.promotionId;
        productType = builder.productType;
    }

    /**
     * Builder class for IapPurchaseFlowParams.
     */
    public static class IapPurchaseFlowParamsBuilder {
        @Nullable
        private String productId;
        @Nullable
        private String developerPayload;
        @Nullable
        private Map<String, String> extras;
        @Nullable
        private String promotionId;
        /**
         * Defaults to SUBSCRIPTION, not IN_APP, when setProductType is never called.
         */
        private int productType = ProductType.SUBSCRIPTION;

        /**
         * 구매 요청에 필요한 정보를 {@link IapPurchaseFlowParams} 인스턴스로 대입합니다.
         *
         * @return IapPurchaseFlowParams 인스턴스
         */
        @NonNull
        public IapPurchaseFlowParams build() {
            return new IapPurchaseFlowParams(this);
        }

        /**
         * Key, Value 값으로 구성된 추가 정보를 추가 합니다.
         * Value가 {@code null}이면 추가하지 않습니다.
         *
         * @param key   추가 정보의 Key값
         * @param value 추가 정보의 Value값
         * @return 현재 빌더 인스턴스
         */
        @NonNull
        public IapPurchaseFlowParamsBuilder putExtra(@NonNull String key, @Nullable String value) {
            // A null value is dropped and does not remove an earlier entry for the key. A repeated
            // key overwrites the earlier value. The map is created on first use, so getExtras
            // stays null until a non-null value is added.
            if (value != null) {
                if (extras == null) {
                    extras = new HashMap<>();
                }

                extras.put(key, value);
            }

            return this;
        }

        /**
         * 기입한 개발자 페이로드를 포함시킵니다.
         *
         * @param developerPayload 개발자 페이로드
         * @return 현재 빌더 인스턴스
         */
        @NonNull
        public IapPurchaseFlowParamsBuilder setDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;

            return this;
        }

        /**
         * 구매 요청 할 상품의 유형을 설정합니다.
         * 지정할 수 있는 정의 값은 다음과 같습니다.
         * <ol>
         * <li>{@link ProductType#IN_APP}</li>
         * <li>{@link ProductType#SUBSCRIPTION}</li>
         * </ol>
         *
         * @param productType 구매진행할 상품의 유형
         * @return 현재 빌더 인스턴스
         */
        @NonNull
        public IapPurchaseFlowParamsBuilder setProductType(int productType) {
            this.productType = productType;

            return this;
        }

        /**
         * 구매 요청 시 지정할 프로모션 정보를 설정합니다.
         *
         * @param promotionId 프로모션 ID
         * @return 현재 빌더 인스턴스
         */
        @NonNull
        public IapPurchaseFlowParamsBuilder setPromotionId(@Nullable String promotionId) {
            this.promotionId = promotionId;

            return this;
        }

        /**
         * IAP에 등록되어 있는 Product ID를 설정합니다.
         *
         * @param productId IAP에 등록된 Product ID
         * @return 현재 빌더 인스턴스
         */
        @NonNull
        public IapPurchaseFlowParamsBuilder setProductId(@NonNull String productId) {
            this.productId = productId;

            return this;
        }
    }

    /**
     * Kept only in source, so nothing checks at runtime that a product type is 1 or 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        int IN_APP = 1;
        int SUBSCRIPTION = 2;
    }
}
