package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.cynovio.android.util.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP 상품 정보를 관리하는 객체이다.
 * <p>
 * 인앱결제 서비스에 등록된 상품에 대한 정보를 반환한다.
 *
 * @see IapProductDetails
 */
@SuppressWarnings("WeakerAccess")
public class IapProduct {

    /**
     * Product type에 대한 정의이다.<br>
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            // StringDef with SOURCE retention is only checked by lint at compile time. At runtime
            // any non-empty string passes build(), including values not in this list.
            ProductType.CONSUMABLE,
            ProductType.NON_CONSUMABLE,
            ProductType.AUTO_RENEWABLE,
            ProductType.NON_RENEWABLE,
            ProductType.CONSUMABLE_AUTO_RENEWABLE
    })
    public @interface ProductType {

        /**
         * 소모성 상품.
         */
        String CONSUMABLE = "CONSUMABLE";
        /**
         * 비소모성 상품.
         */
        String NON_CONSUMABLE = "NON_CONSUMABLE";
        /**
         * 자동갱신형 상품.
         */
        String AUTO_RENEWABLE = "AUTO_RENEWABLE";
        /**
         * 기간제 아이템.
         */
        String NON_RENEWABLE = "NON_RENEWABLE";
        /**
         * 자동 갱신 기능이 포함된 소모성 상품.
         */
        String CONSUMABLE_AUTO_RENEWABLE = "CONSUMABLE_AUTO_RENEWABLE";
    }

    /**
     * 상품 ID
     */
    static final String KEY_PRODUCT_ID = "productId";
    /**
     * 상품 코드
     */
    static final String KEY_PRODUCT_SEQUENCE = "productSequence";
    /**
     * 상품 유형
     *
     * @see IapProduct.ProductType
     */
    static final String KEY_PRODUCT_TYPE = "productType";
    /**
     * 상품 이름
     */
    static final String KEY_PRODUCT_TITLE = "productTitle";
    /**
     * 상품 설명
     */
    static final String KEY_PRODUCT_DESCRIPTION = "productDescription";
    /**
     * 활성화 상태
     */
    static final String KEY_ACTIVATED = "activated";

    /**
     * 추가 정보
     */
    static final String KEY_EXTRAS = "extras";

    /**
     * These keys are package-private so IapProductDetails can reuse the same JSON names.
     */
    @NonNull
    private final String productId;
    @NonNull
    private final String productSequence;
    @NonNull
    private final String productType;
    @Nullable
    private final String productTitle;
    @Nullable
    private final String productDescription;
    private final boolean activated;
    /**
     * The map is stored by reference everywhere in this class. Copies and builders share the same
     * instance with the caller.
     */
    @Nullable
    private final Map<String, Object> extras;

    private IapProduct(
            @NonNull String productId,
            @NonNull String productSequence,
            @NonNull @ProductType String productType,
            @Nullable String productTitle,
            @Nullable String productDescription,
            boolean activated,
            @Nullable Map<String, Object> extras) {
        this.productId = productId;
        this.productSequence = productSequence;
        this.productType = productType;
        this.productTitle = productTitle;
        this.productDescription = productDescription;
        this.activated = activated;
        this.extras = extras;
    }

    /**
     * Extras 정보를 반환한다.
     *
     * @return Extras Map
     * @see Builder#setExtras(Map)
     */
    @Nullable
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * 상품 설명을 반환한다.
     *
     * @return 상품 설명
     * @see Builder#setProductDescription(String)
     */
    @Nullable
    public String getProductDescription() {
        return productDescription;
    }

    /**
     * 상품 ID 값을 반환한다.
     *
     * @return 상품 ID
     * @see Builder#setProductId(String)
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * 상품 코드 값을 반환한다.
     *
     * @return 상품 코드
     * @see Builder#setProductSequence(String)
     */
    @NonNull
    public String getProductSequence() {
        return productSequence;
    }

    /**
     * 상품 제목을 반환한다.
     *
     * @return 상품 제목
     * @see Builder#setProductTitle(String)
     */
    @Nullable
    public String getProductTitle() {
        return productTitle;
    }

    /**
     * 상품 유형 값을 반환한다.
     *
     * @return 상품 유형
     * @see IapProduct.ProductType
     * @see Builder#setProductType(String)
     */
    @NonNull
    @ProductType
    public String getProductType() {
        return productType;
    }

    /**
     * 상품이 판매 활성화 되어있는지 상태를 반환한다.
     *
     * @return 판매 활성화 상태
     * @see Builder#setActivated(boolean)
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환한다.
     *
     * @return json형식인 객체의 정보
     * @throws JSONException JSON 변환 오류.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt leaves out productTitle, productDescription and extras when they are null. The
        // three required fields are always written.
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PRODUCT_SEQUENCE, productSequence)
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_PRODUCT_TITLE, productTitle)
                .putOpt(KEY_PRODUCT_DESCRIPTION, productDescription)
                .putOpt(KEY_ACTIVATED, activated)
                .putOpt(KEY_EXTRAS, extras != null ? new JSONObject(extras) : null);
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환 후 출력 형식을 지정하여 문자열로 반환한다.
     *
     * @return JSON 형식의 문자열
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            // On a JSONException the error is printed and null is returned. toString then ends in
            // "null".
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

    @Override
    public String toString() {
        return "IapProduct: " + toPrettyJsonString();
    }

    /**
     * This is a field-by-field copy for subclasses. The extras map is shared with the source
     * product, not duplicated.
     */
    IapProduct(@NonNull IapProduct product) {
        this(
                product.productId,
                product.productSequence,
                product.productType,
                product.productTitle,
                product.productDescription,
                product.activated,
                product.extras);
    }

    IapProduct(@NonNull Builder builder) {
        this(
                builder.productId,
                builder.productSequence,
                builder.productType,
                builder.productTitle,
                builder.productDescription,
                builder.activated,
                builder.extras);
    }

    /**
     * {@link IapProduct} 객체를 생성하는 데 사용된다.
     */
    public static class Builder {

        private String productId;
        private String productSequence;
        private String productType;
        private String productTitle;
        private String productDescription;
        /**
         * Defaults to false, so a product built without setActivated is reported as inactive.
         */
        private boolean activated;
        private Map<String, Object> extras;

        /**
         * Seeds the builder from an existing product so callers can override single fields. extras
         * keeps the same map reference.
         */
        Builder(@NonNull IapProduct product) {
            productId = product.getProductId();
            productSequence = product.getProductSequence();
            productType = product.getProductType();
            productTitle = product.getProductTitle();
            productDescription = product.getProductDescription();
            activated = product.isActivated();
            extras = product.getExtras();
        }

        public Builder() {
        }

        /**
         * 인앱결제 상품 정보를 생성하여 반환한다.
         *
         * @return {@link IapProduct IapProduct} 설정을 추가한 정보.
         */
        public IapProduct build() {
            // Only ID, sequence and type are required, and each rejects null and "". Title,
            // description and extras may stay null.
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotEmpty(productSequence, "Product sequence cannot be null or empty.");
            Preconditions.checkNotEmpty(productType, "Product type cannot be null or empty.");
            return new IapProduct(this);
        }

        /**
         * 활성화 상태를 설정한다.
         *
         * @param activated active 상태
         * @return {@link Builder Builder} 객체
         * @see IapProduct#isActivated()
         */
        public Builder setActivated(boolean activated) {
            this.activated = activated;
            return this;
        }

        /**
         * 추가 정보를 설정한다.
         *
         * @param extras 추가 정보
         * @return {@link Builder Builder} 객체
         * @see IapProduct#getExtras()
         */
        public Builder setExtras(@Nullable Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * 상품에 대한 설명을 설정한다.
         *
         * @param productDescription 상품 설명
         * @return {@link Builder Builder} 객체
         * @see IapProduct#getProductDescription()
         */
        public Builder setProductDescription(@NonNull String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        /**
         * 상품에 대한 ID 값을 설정한다.
         *
         * @param productId 상품 ID
         * @return {@link Builder Builder} 객체
         * @see IapProduct#getProductId()
         */
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 상품에 대한 코드를 설정한다.
         *
         * @param productSequence 상품 코드
         * @return {@link Builder Builder} 객체
         * @see IapProduct#getProductSequence()
         */
        public Builder setProductSequence(@NonNull String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        /**
         * 상품에 대한 이름을 설정한다.
         *
         * @param productTitle 상품 이름
         * @return {@link Builder Builder} 객체
         * @see IapProduct#getProductTitle()
         */
        public Builder setProductTitle(@NonNull String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        /**
         * 상품 유형에 대한 값을 설정한다.
         *
         * @param productType 상품 유형
         * @return {@link Builder Builder} 객체
         * @see IapProduct.ProductType
         * @see IapProduct#getProductType()
         */
        public Builder setProductType(@NonNull @ProductType String productType) {
            this.productType = productType;
            return this;
        }
    }

}
