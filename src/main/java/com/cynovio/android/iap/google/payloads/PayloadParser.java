package com.cynovio.android.iap.google.payloads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.util.StringUtils;

import org.json.JSONException;

/**
 * Reads the current payload formats from the developer payload of a purchase: a reserved payload
 * (appKey, paymentSeq) first, then an unreserved one (priceAmountMicros, priceCurrencyCode).
 */
public final class PayloadParser {

    private PayloadParser() {
    }

    /**
     * Returns null when the purchase has no payload or the payload is in neither format.
     */
    @Nullable
    public static PurchasePayload parse(@NonNull Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        if (StringUtils.isNullOrEmpty(payload)) {
            return null;
        }

        try {
            return new ReservedPurchasePayload(payload);
        } catch (JSONException | IllegalArgumentException e) {
            // not a reserved payload
        }

        try {
            return new UnreservedPurchasePayload(payload);
        } catch (JSONException | IllegalArgumentException e) {
            // not an unreserved payload
        }

        return null;
    }
}
