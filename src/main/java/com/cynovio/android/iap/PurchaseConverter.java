/*
 * Builds an IapPurchase from a market Purchase, validating required fields before anything is
 * built. Each failed check throws a fixed IapExceptions constant. A JSONException raised while
 * building is rethrown through fromIoError. The payment id, original and linked payment ids,
 * price, times, payload and extras pass through without checks.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import com.cynovio.android.util.StringUtils;
import com.cynovio.android.iap.mobill.Purchase;

import org.json.JSONException;

/**
 * IapPurchase converter.
 */
public class PurchaseConverter {
    /**
     * Converts <code>Purchase</code> to <code>IapPurchase</code>.
     *
     */
    @NonNull
    public static IapPurchase toPurchase(@NonNull Purchase purchase) throws IapException {
        String marketId = purchase.getMarketId();
        String paymentId = purchase.getPaymentId();
        String paymentSequence = purchase.getPaymentSeq();

        String productId = purchase.getProductId();
        String productSeq = purchase.getProductSeq();
        String productType = purchase.getProductType();

        String userId = purchase.getUserId();

        String priceCurrencyCode = purchase.getCurrency();
        String accessToken = purchase.getAccessToken();

        // Six identifiers must be non-empty and are checked in this order, so the first empty one
        // picks the exception. For example, an empty marketId together with an empty userId yields
        // UNKNOWN_ERROR.
        if (StringUtils.isEmpty(marketId)) {
            throw IapExceptions.UNKNOWN_ERROR;
        }

        if (StringUtils.isEmpty(paymentSequence)) {
            throw IapExceptions.MISSING_PRODUCT_SEQUENCE;
        }

        if (StringUtils.isEmpty(productId)) {
            throw IapExceptions.MISSING_PRODUCT_ID;
        }

        if (StringUtils.isEmpty(productSeq)) {
            throw IapExceptions.AUTH_FAILED;
        }

        if (StringUtils.isEmpty(productType)) {
            throw IapExceptions.PRODUCT_NOT_FOUND;
        }

        if (StringUtils.isEmpty(userId)) {
            throw IapExceptions.MISSING_ORDER_ID;
        }

        // Currency and access token are only null-checked, so an empty string passes here and
        // reaches the builder.
        if (priceCurrencyCode == null) {
            throw IapExceptions.PURCHASE_FAILED;
        }

        if (accessToken == null) {
            throw IapExceptions.MISSING_PRODUCT_TYPE;
        }

        // The builder chain can throw JSONException. It is converted through fromIoError, so
        // IapException remains the only checked exception this method declares.
        try {
            return IapPurchase.builder()
                    .setStoreCode(marketId)
                    .setPaymentId(paymentId)
                    .setOriginalPaymentId(purchase.getOriginalPaymentId())
                    .setLinkedPaymentId(purchase.getLinkedPaymentId())
                    .setPaymentSequence(paymentSequence)
                    .setProductId(productId)
                    .setProductSeq(productSeq)
                    .setProductType(productType)
                    .setUserId(userId)
                    .setPrice(purchase.getPrice())
                    .setPriceCurrencyCode(priceCurrencyCode)
                    .setAccessToken(accessToken)
                    .setPurchaseType(purchase.getSpecialPurchaseType())
                    .setPurchaseTime(purchase.getPurchaseTimeMillis())
                    .setExpiryTime(purchase.getExpiryTimeMillis())
                    .setDeveloperPayload(purchase.getDeveloperPayload())
                    .setExtras(purchase.getExtraFields())
                    .build();
        } catch (JSONException e) {
            throw IapExceptions.fromIoError(e);
        }
    }
}
