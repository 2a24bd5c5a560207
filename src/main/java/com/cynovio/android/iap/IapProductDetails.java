/*
 * Extends the base product record with store pricing data. A Builder is seeded from an existing
 * IapProduct, collects price fields and optional extras, validates them, then builds the base
 * product through its own IapProduct.Builder. The constructor copies the base fields through the
 * superclass copy constructor and stores the price fields alongside them. The JSON overrides write
 * the base fields plus the price fields, and the two string forms return null when conversion
 * throws JSONException. Extras added through putExtra are kept in a separate map that only
 * getExtra reads; getExtras still returns the base product's map.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP 상세 정보를 관리하는 객체이다.
 * <p>
 * 인앱결제 서비스에 등록된 상품에 대한 정보를 반환한다.
 *
 * @see IapProduct
 */
@SuppressWarnings("WeakerAccess")
public class IapProductDetails extends IapProduct {

    /**
     * JSON keys for the price fields only; the base-field keys are the package-private constants
     * inherited from IapProduct.
     */
    private static final String KEY_FREE_TRIAL_PERIOD = "freeTrialPeriod";
    private static final String KEY_PRICE_AMOUNT_MICROS = "priceAmountMicros";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";
    private static final String KEY_LOCALIZED_PRICE = "localizedPrice";
    private static final String KEY_SUBSCRIPTION_PERIOD = "subscriptionPeriod";

    /**
     * Stored exactly as given. build() only requires this and price to be positive, and nothing
     * ties the two together; for example, price 1.99 and 1990000 micros both pass, and so would a
     * pair that disagrees.
     */
    private final long priceAmountMicros;
    private final float price;
    @NonNull
    private final String priceCurrencyCode;
    @NonNull
    private final String localizedPrice;
    @Nullable
    private final String subscriptionPeriod;
    @Nullable
    private final String freeTrialPeriod;

    /**
     * Independent of the base class's extras. It stays null unless the constructor receives a
     * non-null map, and only getExtra reads it.
     */
    private Map<String, Object> extras;

    IapProductDetails(
            @NonNull IapProduct iapProduct,
            long priceAmountMicros,
            float price,
            @NonNull String priceCurrencyCode,
            @NonNull String localizedPrice,
            @Nullable String subscriptionPeriod,
            @Nullable String freeTrialPeriod,
            @Nullable Map<String, Object> extras) {
        // The copy constructor carries over the base product's id, sequence, type, title,
        // description, activated flag and its own extras map.
        super(iapProduct);
        this.priceAmountMicros = priceAmountMicros;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.localizedPrice = localizedPrice;
        this.subscriptionPeriod = subscriptionPeriod;
        this.freeTrialPeriod = freeTrialPeriod;

        // The map is copied, so later putExtra calls on the same Builder do not change an object
        // that has already been built.
        if (extras != null) {
            this.extras = new HashMap<>(extras);
        }
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values, so a missing title, description, subscriptionPeriod or
        // freeTrialPeriod leaves its key out. Neither extras map is written here.
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, getProductId())
                .putOpt(KEY_PRODUCT_SEQUENCE, getProductSequence())
                .putOpt(KEY_PRODUCT_TYPE, getProductType())
                .putOpt(KEY_PRODUCT_TITLE, getProductTitle())
                .putOpt(KEY_PRODUCT_DESCRIPTION, getProductDescription())
                .putOpt(KEY_ACTIVATED, isActivated())
                .putOpt(KEY_PRICE_AMOUNT_MICROS, priceAmountMicros)
                .putOpt(KEY_PRICE, price)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(KEY_LOCALIZED_PRICE, localizedPrice)
                .putOpt(KEY_SUBSCRIPTION_PERIOD, subscriptionPeriod)
                .putOpt(KEY_FREE_TRIAL_PERIOD, freeTrialPeriod);
    }

    @Nullable
    @Override
    public String toPrettyJsonString() {
        try {
            // Indents nested values by two spaces. A JSONException from the conversion is
            // swallowed and turned into null.
            return toJsonObject().toString(2);
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Nullable
    @Override
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * 주어진 key에 해당하는 추가 정보를 반환한다.
     *
     * @param key 추가 정보 key
     * @return 추가 정보 값, 없으면 null
     */
    @Nullable
    public Object getExtra(@NonNull String key) {
        // With no map, every key yields null, the same result as a key that is absent from an
        // existing map.
        if (extras == null) {
            return null;
        }
        return extras.get(key);
    }

    /**
     * 무료 트라이얼 기간을 반환한다.
     *
     * @return 무료 트라이얼 기간
     * @see Builder#setFreeTrialPeriod(String)
     */
    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    /**
     * 지역화 된 가격을 반환한다.
     *
     * @return 지역화 된 가격
     * @see Builder#setLocalizedPrice(String)
     */
    public String getLocalizedPrice() {
        return localizedPrice;
    }

    /**
     * 가격을 반환한다.
     *
     * @return 가격
     * @see Builder#setPrice(float)
     */
    public float getPrice() {
        return price;
    }

    /**
     * priceCurrencyCode를 "micro-units" 기준으로 환산한 가격을 반환한다.
     *
     * @return micro 단위로 환산된 가격
     * @see Builder#setPriceAmountMicros(long)
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * price currency code 값을 반환한다.
     *
     * @return price currency code 값
     * @see Builder#setPriceCurrencyCode(String)
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 구독 기한을 반환한다.
     *
     * @return 구독 기한
     * @see Builder#setSubscriptionPeriod(String)
     */
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환 후 출력 형식을 지정하여 문자열로 반환한다.
     *
     * @return {@link IapProductDetails IapProductDetails} JSON 형식의 문자열
     */
    @Override
    public String toString() {
        // When the JSON conversion fails, the concatenation yields the text "IapProductDetails:
        // null".
        return "IapProductDetails: " + toPrettyJsonString();
    }

    /**
     * {@link IapProductDetails} 객체를 생성하는 데 사용된다.
     */
    public static class Builder {

        private long priceAmountMicros;
        private float price;
        private String priceCurrencyCode;
        private String localizedPrice;
        private String subscriptionPeriod;
        private String freeTrialPeriod;

        private Map<String, Object> extras;

        /**
         * Holds all fields copied from the seed product. The delegating setters below overwrite
         * those copied values before build().
         */
        private IapProduct.Builder productBuilder;

        /**
         * 새로운 {@link IapProductDetails Builder} 를 생성한다.
         */
        public Builder(@NonNull IapProduct product) {
            // The Builder can only be started from an existing product, so the base fields begin
            // filled.
            productBuilder = new IapProduct.Builder(product);
        }

        /**
         * 인앱결제 상품 정보를 생성하여 반환한다.
         *
         * @return {@link IapProductDetails IapProductDetails} IapProductDetails.Builder에 설정한 값이 포함된 객체.
         */
        public IapProductDetails build() {
            // Zero is rejected as well as negatives: 0f throws, while 0.99f passes. Because the
            // checks run in order, only the first failing one is reported.
            if (price <= 0) {
                throw new IllegalArgumentException("Price can not be less than zero.");
            }
            if (priceAmountMicros <= 0) {
                throw new IllegalArgumentException("Price amount micros can not be less than zero.");
            }
            Preconditions.checkNotEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Preconditions.checkNotEmpty(localizedPrice, "Localized price cannot be null or empty.");
            // The base fields (id, sequence, type) are validated only here, after the price and
            // text checks. A builder with a bad price therefore fails on the price before any base
            // field is examined.
            return new IapProductDetails(
                    productBuilder.build(),
                    priceAmountMicros,
                    price,
                    priceCurrencyCode,
                    localizedPrice,
                    subscriptionPeriod,
                    freeTrialPeriod,
                    extras);
        }

        /**
         * This setter and putExtra, setActivated and setProductType are package-private, so code
         * outside this package cannot change these fields.
         */
        Builder setProductSequence(@NonNull String productSequence) {
            productBuilder.setProductSequence(productSequence);
            return this;
        }

        /**
         * The map is created lazily on the first call. Putting the same key twice keeps only the
         * last value.
         */
        Builder putExtra(@NonNull String key, @NonNull Object value) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put(key, value);
            return this;
        }

        Builder setActivated(boolean activated) {
            productBuilder.setActivated(activated);
            return this;
        }

        Builder setProductType(@NonNull String productType) {
            productBuilder.setProductType(productType);
            return this;
        }

        public Builder setFreeTrialPeriod(@Nullable String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        public Builder setLocalizedPrice(@NonNull String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setProductDescription(@NonNull String productDescription) {
            productBuilder.setProductDescription(productDescription);
            return this;
        }

        public Builder setProductId(@NonNull String productId) {
            productBuilder.setProductId(productId);
            return this;
        }

        public Builder setProductTitle(@NonNull String title) {
            productBuilder.setProductTitle(title);
            return this;
        }

        public Builder setSubscriptionPeriod(@Nullable String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

    }

}
