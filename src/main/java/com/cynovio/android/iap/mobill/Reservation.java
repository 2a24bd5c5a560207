package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.JsonUtils;

/**
 * A object contains transaction information for one-time pay product before purchase.
 *
 * @see MobillService
 */
public class Reservation {

    /**
     * Field names read from the reservation JSON; KEYS below must list every one that has a
     * getter.
     */
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_MARKET_ID = "marketId";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_PAYMENT_SEQ = "paymentSeq";
    private static final String KEY_REGISTER_TIME_MILLIS = "registerTimeMillis";
    private static final String KEY_USER_KEY = "userKey";
    private static final String KEY_ACCESS_TOKEN = "accessToken";

    /**
     * Keys removed by getAdditionalFields; a key added above but not here would appear both in its
     * getter and in the extras.
     */
    private static final String[] KEYS = {
            KEY_PRODUCT_ID, KEY_MARKET_ID, KEY_APP_ID, KEY_PAYMENT_SEQ, KEY_USER_KEY, KEY_REGISTER_TIME_MILLIS,
            KEY_ACCESS_TOKEN
    };

    @NonNull
    private final String rawJson;
    @NonNull
    private final JSONObject jsonObject;

    Reservation(@NonNull JSONObject jsonObject) {
        // rawJson is a snapshot of the object at construction. The object itself is kept, not
        // copied.
        this.rawJson = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    /**
     * Returns an access token.
     *
     * @return access token. it may be {@code null} if not has it.
     */
    @Nullable
    public String getAccessToken() {
        // The isNull check covers both a missing key and a JSON null, so neither is returned as
        // the text "null".
        return !jsonObject.isNull(KEY_ACCESS_TOKEN) ? jsonObject.optString(KEY_ACCESS_TOKEN, null) : null;
    }

    /**
     * Returns uninterpreted JSON objects as a {@code Map}.
     *
     * @return additional fields. it may be {@code null} if there is not such fields.
     */
    @Nullable
    public Map<String, Object> getAdditionalFields() {
        // Remove is called on this map, so toMap must return a mutable map.
        final Map<String, Object> map = JsonUtils.toMap(jsonObject);

        for (String key : KEYS) {
            map.remove(key);
        }

        // Returns null rather than an empty map when no extra keys remain.
        return map.isEmpty() ? null : map;
    }

    /**
     * Returns the application id.
     *
     * @return application id. It may be {@code null} if not has it.
     */
    @Nullable
    public String getAppId() {
        return !jsonObject.isNull(KEY_APP_ID) ? jsonObject.optString(KEY_APP_ID, null) : null;
    }

    /**
     * Returns the record identifier of purchase transaction.
     *
     * @return the record identifier. It may be {@code null} if not has it.
     */
    @Nullable
    public String getPaymentSeq() {
        return !jsonObject.isNull(KEY_PAYMENT_SEQ) ? jsonObject.optString(KEY_PAYMENT_SEQ, null) : null;
    }

    /**
     * Returns the product identifier.
     *
     * @return the product identifier. It may be {@code null} if not has it.
     */
    @Nullable
    public String getProductId() {
        return !jsonObject.isNull(KEY_PRODUCT_ID) ? jsonObject.optString(KEY_PRODUCT_ID, null) : null;
    }

    /**
     * Returns registration time in milliseconds.
     *
     * @return registration time. It is {@code 0} if not has it.
     */
    public long getRegisterTimeMillis() {
        // A missing, null or non-numeric value gives 0.
        return !jsonObject.isNull(KEY_REGISTER_TIME_MILLIS) ? jsonObject.optLong(KEY_REGISTER_TIME_MILLIS, 0) : 0;
    }

    /**
     * Returns the market identifier.
     *
     * @return the market identifier. It may be {@code null} if not has it.
     */
    @Nullable
    public String getMarketId() {
        return !jsonObject.isNull(KEY_MARKET_ID) ? jsonObject.optString(KEY_MARKET_ID, null) : null;
    }

    /**
     * Returns the user key.
     *
     * @return user key. It may be {@code null} if not has it.
     */
    @Nullable
    public String getUserKey() {
        return !jsonObject.isNull(KEY_USER_KEY) ? jsonObject.optString(KEY_USER_KEY, null) : null;
    }

    /**
     * <p>
     * Returns the indented string of a {@link Reservation} from a given <var>indentSpaces</var>.
     *
     * @param indentSpaces The spaces to indent.
     * @return a indented string.
     */
    @Nullable
    public String toIndentedString(int indentSpaces) {
        try {
            // On JSONException this returns null without logging, unlike the other models.
            return jsonObject.toString(indentSpaces);
        } catch (JSONException e) {
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillReservation: " + rawJson;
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
        final Reservation that = (Reservation) o;
        // Equality and hashCode both depend only on rawJson, so they stay consistent with each
        // other.
        return TextUtils.equals(this.rawJson, that.rawJson);
    }

}
