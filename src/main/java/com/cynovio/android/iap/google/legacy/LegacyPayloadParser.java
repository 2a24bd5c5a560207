package com.cynovio.android.iap.google.legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.google.payloads.PurchasePayload;
import com.cynovio.android.util.StringUtils;

import org.json.JSONException;

/**
 * Reads the legacy consumable payload formats from the developer payload of a purchase.
 */
public final class LegacyPayloadParser {

    private LegacyPayloadParser() {
    }

    /**
     * Parses a legacy payload that carries its own price ("priceMicros", "currency"). Returns null
     * when the purchase has no payload or the payload is not in that format.
     */
    @Nullable
    public static PurchasePayload parse(@NonNull Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        if (StringUtils.isNullOrEmpty(payload)) {
            return null;
        }

        try {
            return new LegacyPricedConsumablePayload(payload);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Builds a legacy consumable payload whose price is given by the caller (e.g. from the product
     * details). Returns null when the purchase has no legacy payload.
     */
    @Nullable
    public static PurchasePayload createPayload(@NonNull Purchase purchase, long priceAmountMicros, @NonNull String priceCurrencyCode) {
        String payload = purchase.getDeveloperPayload();
        if (StringUtils.isNullOrEmpty(payload)) {
            return null;
        }

        try {
            return new LegacyConsumablePayload(payload, priceAmountMicros, priceCurrencyCode);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
