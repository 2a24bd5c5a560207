package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A object contains purchase transaction information.
 *
 * @see MobillService
 */
public class Purchase2 {

    private static final String KEY_PAYMENT_SEQ = "paymentSeq";
    private static final String KEY_MARKET_ID = "marketId";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PAYMENT_ID = "paymentId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_SEQ = "productSeq";
    private static final String KEY_LINKED_PAYMENT_ID = "linkedPaymentId";
    private static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_SPECIAL_PURCHASE_TYPE = "specialPurchaseType";
    private static final String KEY_PURCHASE_TIME_MILLIS = "purchaseTimeMillis";
    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_PRICE = "price";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_EXPIRY_TIME_MILLIS = "expiryTimeMillis";

    /**
     * Keys with their own getters; getAdditionalFields returns every other key. This is a List, so
     * contains() is a linear scan over these 18 entries.
     */
    private static final List<String> KNOWN_KEYS = Arrays.asList(
            KEY_CHANNEL,
            KEY_APP_ID,
            KEY_MARKET_ID,
            KEY_USER_ID,
            KEY_PAYMENT_SEQ,
            KEY_PRODUCT_ID,
            KEY_PRODUCT_SEQ,
            KEY_PRODUCT_TYPE,
            KEY_PAYMENT_ID,
            KEY_LINKED_PAYMENT_ID,
            KEY_ORIGINAL_PAYMENT_ID,
            KEY_ACCESS_TOKEN,
            KEY_PRICE,
            KEY_CURRENCY,
            KEY_SPECIAL_PURCHASE_TYPE,
            KEY_PURCHASE_TIME_MILLIS,
            KEY_EXPIRY_TIME_MILLIS,
            KEY_DEVELOPER_PAYLOAD
    );

    @NonNull
    private final String rawJson;
    @NonNull
    private final JSONObject jsonObject;

    Purchase2(@NonNull String rawJson) throws JSONException {
        this(new JSONObject(rawJson));
    }

    Purchase2(@NonNull JSONObject jsonObject) {
        // rawJson is taken once here, and the object is kept, not copied, so getters and
        // equals/hashCode can drift apart if the caller changes it later.
        this.rawJson = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    /**
     * Returns an access token.
     *
     * @return access token.
     */
    @Nullable
    public String getAccessToken() {
        return !jsonObject.isNull(KEY_ACCESS_TOKEN) ? jsonObject.optString(KEY_ACCESS_TOKEN, null) : null;
    }

    /**
     * Returns a developer payload string of in-app product.
     *
     * @return the developer payload. It may be {@code null} if not has it.
     */
    @Nullable
    public String getDeveloperPayload() {
        return !jsonObject.isNull(KEY_DEVELOPER_PAYLOAD) ? jsonObject.optString(KEY_DEVELOPER_PAYLOAD, null) : null;
    }

    /**
     * Returns the expiry time in milliseconds.
     *
     * @return expiry time. It is {@code 0} if not has it.
     */
    public long getExpiryTimeMillis() {
        // Returns 0 when the key is missing, JSON null or not a number, so 0 cannot be told apart
        // from "no expiry".
        return !jsonObject.isNull(KEY_EXPIRY_TIME_MILLIS) ? jsonObject.optLong(KEY_EXPIRY_TIME_MILLIS, 0) : 0;
    }

    /**
     * Returns additional fields not associated with known keys.
     *
     * @return additional fields.
     */
    @Nullable
    public Map<String, String> getAdditionalFields() throws JSONException {
        final Iterator<String> keys = jsonObject.keys();
        // Stays null until an unknown key is found, so this method returns null rather than an
        // empty map.
        Map<String, String> extras = null;

        while (keys.hasNext()) {
            final String key = keys.next();
            if (!KNOWN_KEYS.contains(key)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                // getString coerces the value to text, so numbers and nested objects are stored in
                // their string form. It throws JSONException where no string form exists.
                extras.put(key, jsonObject.getString(key));
            }
        }

        return extras;
    }

    /**
     * Returns linked payment id.
     *
     * @return linked payment id. It may be {@code null} if not has it.
     */
    @Nullable
    public String getLinkedPaymentId() {
        return !jsonObject.isNull(KEY_LINKED_PAYMENT_ID) ? jsonObject.optString(KEY_LINKED_PAYMENT_ID, null) : null;
    }

    /**
     * Returns the identifier of purchase originated payment id.
     *
     * @return original payment id. It may be {@code null} if not has it.
     */
    @Nullable
    public String getOriginalPaymentId() {
        return !jsonObject.isNull(KEY_ORIGINAL_PAYMENT_ID) ? jsonObject.optString(KEY_ORIGINAL_PAYMENT_ID, null) : null;
    }

    /**
     * Returns app id.
     *
     * @return app id. It may be {@code null} if not has it.
     */
    @Nullable
    public String getAppId() {
        return !jsonObject.isNull(KEY_APP_ID) ? jsonObject.optString(KEY_APP_ID, null) : null;
    }

    /**
     * Returns payment id.
     *
     * @return payment id. It may be {@code null} if not has it.
     */
    @Nullable
    public String getPaymentId() {
        return !jsonObject.isNull(KEY_PAYMENT_ID) ? jsonObject.optString(KEY_PAYMENT_ID, null) : null;
    }

    /**
     * Returns payment sequence from payment information.
     *
     * @return payment seq. It may be {@code null} if not has it.
     */
    @Nullable
    public String getPaymentSeq() {
        return !jsonObject.isNull(KEY_PAYMENT_SEQ) ? jsonObject.optString(KEY_PAYMENT_SEQ, null) : null;
    }

    /**
     * Returns purchased price from product information.
     *
     * @return price of product.
     */
    public float getPrice() {
        // The double is narrowed to float, e.g. 19.99 becomes about 19.9899998. A missing or null
        // price gives 0, the same as a free item.
        return !jsonObject.isNull(KEY_PRICE) ? (float) jsonObject.optDouble(KEY_PRICE, 0.0) : 0;
    }

    /**
     * Returns purchased currency from product information.
     *
     * @return currency of product it may be {@code null} if not has it.
     */
    @Nullable
    public String getCurrency() {
        return !jsonObject.isNull(KEY_CURRENCY) ? jsonObject.optString(KEY_CURRENCY, null) : null;
    }

    /**
     * Returns the identifier of product that can be used to purchase.
     *
     * @return Product identifier. It may be {@code null} if not has it.
     */
    @Nullable
    public String getProductId() {
        return !jsonObject.isNull(KEY_PRODUCT_ID) ? jsonObject.optString(KEY_PRODUCT_ID, null) : null;
    }

    /**
     * Returns product sequence from product information.
     *
     * @return product seq. It may be {@code null} if not has it.
     */
    @Nullable
    public String getProductSeq() {
        return !jsonObject.isNull(KEY_PRODUCT_SEQ) ? jsonObject.optString(KEY_PRODUCT_SEQ, null) : null;
    }

    /**
     * Returns product type from product information.
     *
     * @return product type. It may be {@code null} if not has it.
     */
    @Nullable
    public String getProductType() {
        return !jsonObject.isNull(KEY_PRODUCT_TYPE) ? jsonObject.optString(KEY_PRODUCT_TYPE, null) : null;
    }

    /**
     * Returns milliseconds since the 1970/1/1 at the time of purchase.
     *
     * @return millisecond.
     */
    public long getPurchaseTimeMillis() {
        // A missing, null or non-numeric value gives 0, i.e. the epoch, not "unknown".
        return !jsonObject.isNull(KEY_PURCHASE_TIME_MILLIS) ? jsonObject.optLong(KEY_PURCHASE_TIME_MILLIS, 0) : 0;
    }

    /**
     * Returns special purchase type flag. "Sandbox" is reported as "Test".
     *
     * @return special purchase type. It may be {@code null} if not has it.
     */
    @Nullable
    public String getSpecialPurchaseType() {
        final String type = !jsonObject.isNull(KEY_SPECIAL_PURCHASE_TYPE) ?
                jsonObject.optString(KEY_SPECIAL_PURCHASE_TYPE, null) : null;
        // Any case of "Sandbox" is reported as "Test". Other values pass through unchanged, and
        // null stays null.
        return "Sandbox".equalsIgnoreCase(type) ? "Test" : type;
    }

    /**
     * Returns market id that purchased in the store.
     *
     * @return market id. It may be {@code null} if not has it.
     */
    @Nullable
    public String getMarketId() {
        return !jsonObject.isNull(KEY_MARKET_ID) ? jsonObject.optString(KEY_MARKET_ID, null) : null;
    }

    /**
     * Returns user id of purchase.
     *
     * @return user id. It may be {@code null} if not has it.
     */
    @Nullable
    public String getUserId() {
        return !jsonObject.isNull(KEY_USER_ID) ? jsonObject.optString(KEY_USER_ID, null) : null;
    }

    /**
     * <p>
     * Returns the indented string of a {@link Purchase2} from a given <var>indentSpaces</var>.
     *
     * @param indentSpaces The spaces to indent.
     * @return a indented string.
     */
    @Nullable
    public String toIndentedString(int indentSpaces) {
        try {
            return jsonObject.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillPurchase: " + rawJson;
    }

    @Override
    public int hashCode() {
        return rawJson.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Purchase2 that = (Purchase2) o;
        // Equality compares the serialized JSON text taken at construction, so the same content
        // with a different key order is not equal.
        return TextUtils.equals(this.rawJson, that.rawJson);
    }
}
