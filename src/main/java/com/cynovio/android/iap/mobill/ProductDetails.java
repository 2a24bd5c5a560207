package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.JsonUtils;

/**
 * A object contains short description for in-app product.
 *
 * @see MobillService
 */
public class ProductDetails {
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_SEQ = "productSeq";
    private static final String KEY_USING_STATUS = "usingStatus";

    /**
     * Keys that have their own getters; getExtras drops them so it returns only the remaining
     * fields.
     */
    private static final String[] KEYS = {
            KEY_PRODUCT_ID, KEY_PRODUCT_SEQ, KEY_PRODUCT_TYPE, KEY_PRODUCT_NAME, KEY_USING_STATUS
    };

    @NonNull
    private final String rawJson;
    @NonNull
    private final JSONObject jsonObject;

    ProductDetails(@NonNull String rawJson) throws JSONException {
        this(new JSONObject(rawJson));
    }

    ProductDetails(@NonNull JSONObject jsonObject) {
        // rawJson is a snapshot taken at construction, and the object is kept, not copied. Later
        // changes to the passed object show up in the getters but not in toString, equals or
        // hashCode.
        this.rawJson = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    /**
     * Returns uninterpreted JSON objects as a {@code Map}.
     *
     * @return un-interpreted json values.
     */
    @Nullable
    public Map<String, Object> getExtras() {
        // Remove is called on this map, so toMap must return a mutable map.
        final Map<String, Object> map = JsonUtils.toMap(jsonObject);

        for (String key : KEYS) {
            map.remove(key);
        }

        // Returns null rather than an empty map when every key is a known key.
        return map.isEmpty() ? null : map;
    }

    /**
     * Returns the identifier of product that can be used to purchase.
     *
     * @return Product identifier. It may be {@code null} if not has it.
     */
    @Nullable
    public String getProductId() {
        // The isNull check covers both a missing key and a JSON null. Without it, org.json turns
        // JSON null into the text "null". Non-string values are coerced, e.g. 42 becomes "42".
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
     * Returns product name from product information.
     *
     * @return product name. It may be null if not has it.
     */
    @Nullable
    public String getProductName() {
        return !jsonObject.isNull(KEY_PRODUCT_NAME) ? jsonObject.optString(KEY_PRODUCT_NAME, null) : null;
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

    public boolean isInUse() {
        final String status = !jsonObject.isNull(KEY_USING_STATUS) ? jsonObject.optString(KEY_USING_STATUS, null) : null;
        // Case-insensitive: "use" and "Use" also count. A missing or null status gives false.
        return status != null && status.equalsIgnoreCase("USE");
    }

    /**
     * <p>
     * Returns the indented string of a {@link ProductDetails} from a given <var>indentSpaces</var>.
     *
     * @param indentSpaces The spaces to indent.
     * @return a indented string.
     */
    @Nullable
    public String toIndentedString(int indentSpaces) {
        try {
            // Returns null and prints the stack trace if serialization fails.
            return jsonObject.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillProductDetails: " + rawJson;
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
        final ProductDetails that = (ProductDetails) o;
        // Two objects are equal only when their serialized text matches, including key order.
        return TextUtils.equals(rawJson, that.rawJson);
    }
}
