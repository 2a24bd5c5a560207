package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.purchase.ProductInfo;
import com.pridalio.android.gamebase.device.StringUtil;

/**
 * <pre>
 * Purchasable subscription status of Gamebase SDK.
 * </pre>
 */
public class PurchasableSubscriptionStatus extends ValueObject implements ProductInfo {

    /**
     * IAP store code.
     */
    @NonNull
    public String storeCode;

    /**
     * user ID.
     */
    @NonNull
    public String userId;

    /**
     * item sequence.
     */
    public long itemSeq;

    /**
     * user selection of currency at purchase time
     */
    @NonNull
    public String currency;

    /**
     * price (actual price of currency unit)
     */
    public float price;

    /**
     * payment product type
     */
    @NonNull
    public String productType;

    /**
     * logging identifier for payment
     */
    @NonNull
    public String paymentSeq;

    /**
     * date of purchase
     */
    public long purchaseTime;

    /**
     * purchase token
     */
    @NonNull
    public String purchaseToken;

    /**
     * subscription product ID
     */
    @NonNull
    public String marketItemId;

    /**
     * as a result of server payment validation, subscription status code
     */
    public int statusCode;

    /**
     * as a result of server payment validation, subscription status description
     */
    @NonNull
    public String statusDescription;

    /**
     * as a result of server payment validation, subscription expiry time
     */
    public long expiryTime;

    /**
     * Unlike the non-null fields above, the nullable fields from here on may be absent after
     * parsing.
     */
    @Nullable
    public String gamebaseProductId;

    /**
     * Developer payload.
     */
    @Nullable
    public String payload;

    @Nullable
    public String paymentId;

    @Nullable
    public String purchaseType;

    /**
     * transaction ID at original Purchase.
     */
    @Nullable
    public String originalPaymentId;

    /**
     * Creates a {@link PurchasableSubscriptionStatus} object from given string.
     * @param jsonString new object json string
     * @return new object, if exception occurred then return null
     */
    public static PurchasableSubscriptionStatus from(@Nullable String jsonString) {
        // Both null and empty input return null without attempting a parse, so callers must
        // null-check the result.
        if (StringUtil.isNullOrEmpty(jsonString)) {
            return null;
        }
        PurchasableSubscriptionStatus newSubscriptionStatus;
        try {
            newSubscriptionStatus = ValueObject.fromJson(jsonString, PurchasableSubscriptionStatus.class);
        } catch (Exception e) {
            // Any parse failure is reported the same way as empty input: null, with the cause
            // neither logged nor rethrown.
            return null;
        }
        return newSubscriptionStatus;
    }

    @Override
    @Nullable
    public String getGamebaseProductId() {
        return gamebaseProductId;
    }

    @Override
    @NonNull
    public String getUserId() {
        return userId;
    }

    @Override
    @NonNull
    public String getMarketItemId() {
        return marketItemId;
    }

    /**
     * The setters required by PurchasableReceipt overwrite the parsed values in place on this
     * object.
     */
    @Override
    public void setGamebaseProductId(@Nullable String gamebaseProductId) {
        this.gamebaseProductId = gamebaseProductId;
    }

    @Override
    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }
}
