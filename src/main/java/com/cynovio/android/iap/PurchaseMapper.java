/*
 * Converts a Purchase2 from the billing layer into an IapPurchase. It reads the required fields
 * first and throws a prebuilt IapExceptions constant for the first one that is missing, in a fixed
 * order. It then copies every field through IapPurchaseBuilder. A JSONException raised inside the
 * builder chain is rethrown as IapExceptions.fromBillingThrowable(e), so callers see only
 * IapException.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import org.json.JSONException;

import com.cynovio.android.util.StringUtils;
import com.cynovio.android.iap.mobill.Purchase2;

public class PurchaseMapper {
    @NonNull
    public static IapPurchase toIapPurchase(@NonNull Purchase2 purchase) throws IapException {
        // Required fields must be present before the purchase is built.
        String storeCode = purchase.getMarketId();
        String paymentId = purchase.getPaymentId();
        String paymentSequence = purchase.getPaymentSeq();
        String productId = purchase.getProductId();
        String productSeq = purchase.getProductSeq();
        String productType = purchase.getProductType();
        String userId = purchase.getUserId();
        String priceCurrencyCode = purchase.getCurrency();
        String accessToken = purchase.getAccessToken();

        // The checks run in order and stop at the first failure. If both storeCode and productId
        // are empty, only the storeCode branch's exception is thrown.
        if (StringUtils.isNullOrEmpty(storeCode)) {
            throw IapExceptions.PURCHASE_CANCELLED;
        } else if (StringUtils.isNullOrEmpty(paymentSequence)) {
            throw IapExceptions.EMPTY_STORE_CODE;
        } else if (StringUtils.isNullOrEmpty(productId)) {
            throw IapExceptions.EMPTY_PRODUCT_SEQUENCE;
        } else if (StringUtils.isNullOrEmpty(productSeq)) {
            throw IapExceptions.EMPTY_PRODUCT_TYPE;
        } else if (StringUtils.isNullOrEmpty(productType)) {
            throw IapExceptions.EMPTY_PRODUCT_TITLE;
        } else if (StringUtils.isNullOrEmpty(userId)) {
            throw IapExceptions.ITEM_ALREADY_OWNED;
        } else if (priceCurrencyCode == null) {
            throw IapExceptions.EMPTY_TOKEN;
        } else if (accessToken == null) {
            throw IapExceptions.PRICE_INVALID;
        }

        try {
            return IapPurchase.newBuilder()
                    .setStoreCode(storeCode)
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
                    .setExtras(purchase.getAdditionalFields())
                    .build();
        } catch (JSONException e) {
            // The method therefore ends either with a built purchase or by throwing an
            // IapException.
            throw IapExceptions.fromBillingThrowable(e);
        }
    }
}
