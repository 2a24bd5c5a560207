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
 * Subscription status information backed by a JSON object.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SubscriptionStatus {
    /**
     * The constant KEY_CHANNEL.
     */
    private static final String KEY_CHANNEL = "channel";
    /**
     * The constant KEY_MARKET_ID.
     */
    private static final String KEY_MARKET_ID = "marketId";
    /**
     * The constant KEY_USER_ID.
     */
    private static final String KEY_USER_ID = "userId";
    /**
     * The constant KEY_PAYMENT_SEQ.
     */
    private static final String KEY_PAYMENT_SEQ = "paymentSeq";
    /**
     * The constant KEY_PRODUCT_ID.
     */
    private static final String KEY_PRODUCT_ID = "productId";
    /**
     * The constant KEY_PRODUCT_SEQ.
     */
    private static final String KEY_PRODUCT_SEQ = "productSeq";
    /**
     * The constant KEY_PRODUCT_TYPE.
     */
    private static final String KEY_PRODUCT_TYPE = "productType";
    /**
     * The constant KEY_PAYMENT_ID.
     */
    private static final String KEY_PAYMENT_ID = "paymentId";
    /**
     * The constant KEY_ORIGINAL_PAYMENT_ID.
     */
    private static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    /**
     * The constant KEY_ACCESS_TOKEN.
     */
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    /**
     * The constant KEY_PRICE.
     */
    private static final String KEY_PRICE = "price";
    /**
     * The constant KEY_CURRENCY.
     */
    private static final String KEY_CURRENCY = "currency";
    /**
     * The constant KEY_SPECIAL_PURCHASE_TYPE.
     */
    private static final String KEY_SPECIAL_PURCHASE_TYPE = "specialPurchaseType";
    /**
     * The constant KEY_PURCHASE_TIME_MILLIS.
     */
    private static final String KEY_PURCHASE_TIME_MILLIS = "purchaseTimeMillis";
    /**
     * The constant KEY_EXPIRY_TIME_MILLIS.
     */
    private static final String KEY_EXPIRY_TIME_MILLIS = "expiryTimeMillis";
    /**
     * The constant KEY_DEVELOPER_PAYLOAD.
     */
    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    /**
     * The constant KEY_REFERENCE_STATUS.
     */
    private static final String KEY_REFERENCE_STATUS = "referenceStatus";
    /**
     * The constant KNOWN_KEYS.
     */
    private static final List<String> KNOWN_KEYS = Arrays.asList(
            KEY_CHANNEL,
            KEY_MARKET_ID,
            KEY_USER_ID,
            KEY_PAYMENT_SEQ,
            KEY_PRODUCT_ID,
            KEY_PRODUCT_SEQ,
            KEY_PRODUCT_TYPE,
            KEY_PAYMENT_ID,
            KEY_ORIGINAL_PAYMENT_ID,
            KEY_ACCESS_TOKEN,
            KEY_PRICE,
            KEY_CURRENCY,
            KEY_SPECIAL_PURCHASE_TYPE,
            KEY_PURCHASE_TIME_MILLIS,
            KEY_EXPIRY_TIME_MILLIS,
            KEY_DEVELOPER_PAYLOAD,
            KEY_REFERENCE_STATUS
    );

    /**
     * The Json.
     */
    @NonNull
    private final String json;
    /**
     * The Json object.
     */
    @NonNull
    private final JSONObject jsonObject;

    /**
     * Constructor.
     *
     * @param jsonObject the json object
     */
    SubscriptionStatus(@NonNull JSONObject jsonObject) {
        // The text is captured once here. equals, hashCode and toString use this snapshot, while
        // the getters read the live object.
        this.json = jsonObject.toString();
        // The object is kept as passed, not copied. Later changes to it alter the getter results
        // but not equality or toString.
        this.jsonObject = jsonObject;
    }

    /**
     * Instantiates a new Subscription status.
     *
     * @param json the json
     * @throws JSONException the json exception
     */
    SubscriptionStatus(@NonNull String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        this(new JSONObject(json));
    }

    /**
     * Gets access token.
     *
     * @return the access token
     */
    @Nullable
    public String getAccessToken() {
        // isNull is true both for a missing key and for JSON null, so either case returns null.
        // Other values, numbers included, come back as strings.
        return !jsonObject.isNull(KEY_ACCESS_TOKEN) ? jsonObject.optString(KEY_ACCESS_TOKEN, null) : null;
    }

    /**
     * Gets developer payload.
     *
     * @return the developer payload
     */
    @Nullable
    public String getDeveloperPayload() {
        return !jsonObject.isNull(KEY_DEVELOPER_PAYLOAD) ? jsonObject.optString(KEY_DEVELOPER_PAYLOAD, null) : null;
    }

    /**
     * Gets expiry time millis.
     *
     * @return the expiry time millis
     */
    public long getExpiryTimeMillis() {
        // A missing, null or non-numeric value gives 0. A numeric string such as "1500" is parsed
        // to 1500.
        return !jsonObject.isNull(KEY_EXPIRY_TIME_MILLIS) ? jsonObject.optLong(KEY_EXPIRY_TIME_MILLIS, 0) : 0;
    }

    /**
     * Gets additional fields, i.e. all entries whose key is not a known key.
     *
     * @return the additional fields
     * @throws JSONException the json exception
     */
    @Nullable
    public Map<String, String> getAdditionalFields() throws JSONException {
        // This stays null until an unknown key is found, so callers get null rather than an empty
        // map when there are none.
        Map<String, String> additionalFields = null;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every key read by a getter must also be listed in KNOWN_KEYS, or it is reported here
            // as well.
            if (!KNOWN_KEYS.contains(key)) {
                if (additionalFields == null) {
                    additionalFields = new HashMap<>();
                }

                // A JSONException from getString propagates, so one unreadable extra value fails
                // the whole call.
                additionalFields.put(key, jsonObject.getString(key));
            }
        }

        return additionalFields;
    }

    /**
     * Gets original payment id.
     *
     * @return original payment id
     */
    @Nullable
    public String getOriginalPaymentId() {
        return !jsonObject.isNull(KEY_ORIGINAL_PAYMENT_ID) ? jsonObject.optString(KEY_ORIGINAL_PAYMENT_ID, null) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubscriptionStatus that = (SubscriptionStatus) o;
        // Equality compares the exact JSON text, so the same fields in a different key order
        // compare unequal.
        return TextUtils.equals(json, that.json);
    }

    /**
     * Gets payment id.
     *
     * @return the payment id
     */
    @Nullable
    public String getPaymentId() {
        return !jsonObject.isNull(KEY_PAYMENT_ID) ? jsonObject.optString(KEY_PAYMENT_ID, null) : null;
    }

    /**
     * Gets payment seq.
     *
     * @return the payment seq
     */
    @Nullable
    public String getPaymentSeq() {
        return !jsonObject.isNull(KEY_PAYMENT_SEQ) ? jsonObject.optString(KEY_PAYMENT_SEQ, null) : null;
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public float getPrice() {
        // The double is narrowed to float, so 1200.55 becomes the nearest float and large values
        // lose digits. A missing, null or non-numeric value gives 0.
        return !jsonObject.isNull(KEY_PRICE) ? (float) jsonObject.optDouble(KEY_PRICE, 0) : 0;
    }

    @Override
    public int hashCode() {
        // Uses the same captured text as equals, which keeps the two consistent.
        return json.hashCode();
    }

    /**
     * Gets currency.
     *
     * @return the currency
     */
    @Nullable
    public String getCurrency() {
        return !jsonObject.isNull(KEY_CURRENCY) ? jsonObject.optString(KEY_CURRENCY, null) : null;
    }

    /**
     * Returns the product ID.
     *
     * @return Product ID
     */
    @Nullable
    public String getProductId() {
        return !jsonObject.isNull(KEY_PRODUCT_ID) ? jsonObject.optString(KEY_PRODUCT_ID, null) : null;
    }

    /**
     * Returns the product sequence.
     *
     * @return Product sequence
     */
    @Nullable
    public String getProductSeq() {
        return !jsonObject.isNull(KEY_PRODUCT_SEQ) ? jsonObject.optString(KEY_PRODUCT_SEQ, null) : null;
    }

    /**
     * Gets product type.
     *
     * @return the product type
     */
    @Nullable
    public String getProductType() {
        return !jsonObject.isNull(KEY_PRODUCT_TYPE) ? jsonObject.optString(KEY_PRODUCT_TYPE, null) : null;
    }

    /**
     * Gets purchase time millis.
     *
     * @return the purchase time in milliseconds
     */
    public long getPurchaseTimeMillis() {
        // Follows the same rule as the expiry time: a missing, null or unparseable value gives 0.
        return !jsonObject.isNull(KEY_PURCHASE_TIME_MILLIS) ? jsonObject.optLong(KEY_PURCHASE_TIME_MILLIS, 0) : 0;
    }

    /**
     * Gets special purchase type.
     *
     * @return the special purchase type
     */
    @Nullable
    public String getSpecialPurchaseType() {
        return !jsonObject.isNull(KEY_SPECIAL_PURCHASE_TYPE) ? jsonObject.optString(KEY_SPECIAL_PURCHASE_TYPE, null) : null;
    }

    /**
     * Gets market id.
     *
     * @return Market id
     */
    @Nullable
    public String getMarketId() {
        return !jsonObject.isNull(KEY_MARKET_ID) ? jsonObject.optString(KEY_MARKET_ID, null) : null;
    }

    /**
     * Gets reference status.
     *
     * @return Reference status
     */
    @Nullable
    public String getReferenceStatus() {
        return !jsonObject.isNull(KEY_REFERENCE_STATUS) ? jsonObject.optString(KEY_REFERENCE_STATUS, null) : null;
    }

    /**
     * Gets user id.
     *
     * @return User ID
     */
    @Nullable
    public String getUserId() {
        return !jsonObject.isNull(KEY_USER_ID) ? jsonObject.optString(KEY_USER_ID, null) : null;
    }

    /**
     * Gets json text with line breaks, spaces, etc.
     *
     * @param indentSpaces Number of spaces before the line start
     * @return to string
     */
    @Nullable
    public String toIndentedString(int indentSpaces) {
        try {
            // indentSpaces is the number of spaces added for each nesting level.
            return jsonObject.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers must handle a null result.
        return null;
    }

    /**
     * Return a JSON formatted string.
     *
     * @return JSON format string
     */
    @NonNull
    @Override
    public String toString() {
        // The prefix makes this text unparseable as JSON. Use toIndentedString to get the bare
        // JSON.
        return "MobillSubscriptionStatus: " + json;
    }
}
