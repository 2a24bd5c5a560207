package com.cynovio.android.iap.google;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a product type name and a payment sequence. The encoded form is Base64 of compact JSON
 * with keys "type" (the numeric index, not the name) and "seq", so the two forms must stay
 * convertible both ways.
 */
public class IapProfile {

    /**
     * The key name of the product type.
     */
    private static final String KEY_TYPE = "type";

    /**
     * The key name of the payment sequence.
     */
    private static final String KEY_SEQ = "seq";

    /**
     * Consumable
     */
    private static final int TYPE_CONSUMABLE = 0;

    /**
     * Non consumable
     */
    private static final int TYPE_NON_CONSUMABLE = 1;

    /**
     * Auto renewable subscription
     */
    private static final int TYPE_AUTO_RENEWABLE = 2;

    /**
     * Non renewable subscription
     */
    private static final int TYPE_NON_RENEWABLE = 3;

    /**
     * Consumable with auto renewable subscription
     */
    private static final int TYPE_CONSUMABLE_AUTO_RENEWABLE = 4;

    /**
     * The instance of profile encoded as base64.
     */
    @NonNull
    private final String encoded;

    /**
     * The payment sequence.
     */
    @NonNull
    private final String paymentSequence;

    /**
     * The product type.
     */
    @NonNull
    private final String productType;

    // Transforms the product type index to readable name.
    private static String toProductTypeName(int type) {
        // Only indexes 0 to 4 are known. Any other index throws IllegalArgumentException, not
        // JSONException, so decoding an unknown type escapes a JSONException-only catch.
        switch (type) {
            case TYPE_CONSUMABLE:
                return "CONSUMABLE";

            case TYPE_NON_CONSUMABLE:
                return "NON_CONSUMABLE";

            case TYPE_AUTO_RENEWABLE:
                return "AUTO_RENEWABLE";

            case TYPE_NON_RENEWABLE:
                return "NON_RENEWABLE";

            case TYPE_CONSUMABLE_AUTO_RENEWABLE:
                return "CONSUMABLE_AUTO_RENEWABLE";

            default:
                throw new IllegalArgumentException("Unknown product type index.");
        }
    }

    // Transforms the product type name to index.
    private static int toProductTypeIndex(@NonNull String type) {
        // The match is exact and case-sensitive. An unknown name throws IllegalArgumentException,
        // which every constructor reaches through toJson().
        switch (type) {
            case "CONSUMABLE":
                return TYPE_CONSUMABLE;

            case "NON_CONSUMABLE":
                return TYPE_NON_CONSUMABLE;

            case "AUTO_RENEWABLE":
                return TYPE_AUTO_RENEWABLE;

            case "NON_RENEWABLE":
                return TYPE_NON_RENEWABLE;

            case "CONSUMABLE_AUTO_RENEWABLE":
                return TYPE_CONSUMABLE_AUTO_RENEWABLE;

            default:
                throw new IllegalArgumentException("Unknown product type.");
        }
    }

    /**
     * Bad Base64 makes Base64.decode throw IllegalArgumentException. Text that is not JSON, or
     * JSON without "type" or "seq", throws JSONException.
     */
    public static IapProfile fromEncoded(@NonNull String encoded) throws JSONException {
        return new IapProfile(encoded);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        @Nullable
        private String paymentSequence;

        @Nullable
        private String productType;

        public Builder setPaymentSequence(@Nullable String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * Both fields must be non-empty before construction. An unrecognised type name still fails
         * later, inside the constructor.
         */
        public IapProfile build() throws JSONException {
            Preconditions.checkNotEmpty(productType, "Product type cannot be null or empty.");
            Preconditions.checkNotEmpty(paymentSequence, "Payment sequence cannot be null or empty.");

            return new IapProfile(productType, paymentSequence);
        }

        public Builder setProductType(@Nullable String productType) {
            this.productType = productType;
            return this;
        }
    }

    /**
     * Converts the instance to {@link JSONObject}.
     *
     * @return The json object.
     * @throws JSONException If failed to convert to json object.
     */
    @NonNull
    private JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_TYPE, toProductTypeIndex(productType))
                .putOpt(KEY_SEQ, paymentSequence);
    }

    /**
     * Gets the encoded profile instance.
     *
     * @return The encoded profile instance.
     */
    @NonNull
    public String getEncoded() {
        return encoded;
    }

    /**
     * Checks the encoded profile instance is equal.
     *
     * @param encoded The string to compare.
     * @return {@code true} if the encoded profile instance is equal {@code false} otherwise.
     */
    public boolean matchesEncoded(@Nullable String encoded) {
        return this.encoded.equals(encoded);
    }

    /**
     * Gets the payment sequence.
     *
     * @return The payment sequence.
     */
    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * Gets the product type.
     *
     * @return The product type.
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    @Nullable
    public String toJsonString() {
        try {
            // The indented output is for display only; the encoded form uses the compact
            // toString().
            return toJson().toString(2);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "IapProfile: " + toJsonString();
    }

    private IapProfile(@NonNull String encoded) throws JSONException {
        // NO_WRAP matches the flag used when encoding.
        this(new JSONObject(new String(Base64.decode(encoded, Base64.NO_WRAP))));
    }

    private IapProfile(@NonNull JSONObject profile) throws JSONException {
        this(
                toProductTypeName(profile.getInt(KEY_TYPE)),
                profile.getString(KEY_SEQ)
        );
    }

    private IapProfile(@NonNull String productType, @NonNull String paymentSequence) throws JSONException {
        this.productType = productType;
        this.paymentSequence = paymentSequence;
        // The encoding is rebuilt from the fields instead of keeping the input. A profile from
        // fromEncoded can therefore return a different getEncoded() string when the input JSON
        // differed in spacing or key order.
        this.encoded = new String(Base64.encode(toJson().toString().getBytes(), Base64.NO_WRAP));
    }
}
