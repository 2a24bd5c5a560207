/*
 * Turns a store Purchase into a verified IapPurchase and is the base for the tasks that handle
 * purchases. processPurchase resolves a transaction first, from the account identifiers on the
 * purchase, then from a parsed payload, and finally from the catalog's product details. It then
 * checks the purchase state, acknowledges the purchase if it is not yet acknowledged, and verifies
 * it. Consumables are also marked and consumed. Every parsing failure is recorded as an audited
 * "PROCESS_PURCHASE" error before it is thrown or turned into a null result.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.legacy.LegacyPayloadParser;
import com.cynovio.android.iap.google.payloads.PayloadParser;
import com.cynovio.android.iap.google.payloads.PurchasePayload;
import com.cynovio.android.iap.google.payloads.ReservedPurchasePayload;
import com.cynovio.android.iap.google.payloads.UnreservedPurchasePayload;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.Transactions;
import com.cynovio.android.iap.google.transaction.UnreservedTransaction;
import app.billing.PurchaseUtils;
import com.cynovio.android.util.StringUtils;

import org.json.JSONException;

abstract class PurchaseProcessingTask<T> extends GoogleIapBaseTask<T> {
    PurchaseProcessingTask(@NonNull GoogleIapClient googleClient, @NonNull String taskName,
                           @Nullable IapAccount user) {
        super(googleClient, taskName, user);
    }

    @VisibleForTesting
    PurchaseProcessingTask(@NonNull GoogleIapClient googleClient, @NonNull String taskName,
                           @Nullable IapAccount user, @NonNull AuditLogger auditLogger) {
        super(googleClient, taskName, user, auditLogger);
    }

    /**
     * Stops processing for a purchase that PurchaseUtils does not report as purchased, writing an
     * audit event that carries the purchase before it throws.
     */
    private void ensurePurchased(@NonNull Purchase purchase) throws IapException {
        if (!PurchaseUtils.isPurchased(purchase)) {
            IapException e = IapExceptions.NETWORK_UNAVAILABLE;
            logAuditedError("PROCESS_PURCHASE", e,
                    AuditEvent.builder()
                            .setPurchase(purchase)
                            .build());
            throw e;
        }
    }

    /**
     * Builds a reserved transaction from a reserved payload. The profile is rebuilt from the
     * payload's product type and payment sequence, and the account id is derived from the
     * payload's user id.
     */
    @NonNull
    @VisibleForTesting
    ReservedTransaction createTransaction(@NonNull Purchase purchase,
                                          @NonNull ReservedPurchasePayload payload) throws IapException {
        IapProfile profile;
        try {
            profile = IapProfile.builder()
                    .setProductType(payload.getProductType())
                    .setPaymentSequence(payload.getPaymentSeq())
                    .build();
        } catch (JSONException e) {
            // A JSONException from the profile builder is converted to an IapException and
            // audited, so callers see only IapException.
            IapException iapException = IapExceptions.fromThrowable(e);
            logAuditedError("PROCESS_PURCHASE", iapException,
                    AuditEvent.builder()
                            .setPurchase(purchase)
                            .build());
            throw iapException;
        }

        String productId = getProductId(purchase);
        IapAccount user = IapAccount.fromAccountId(payload.getUserId());

        return Transactions.reservedBuilder(profile)
                .setProductId(productId)
                .setObfuscatedAccountId(user.getObfuscatedAccountId())
                .build();
    }

    /**
     * Returns null for a payload of any other class, and resolveTransaction then falls back to the
     * product details.
     */
    @Nullable
    @VisibleForTesting
    Transaction createTransactionForPayload(@NonNull Purchase purchase,
                                            @NonNull PurchasePayload payload) throws IapException {
        if (payload instanceof ReservedPurchasePayload) {
            return createTransaction(purchase, (ReservedPurchasePayload) payload);
        } else if (payload instanceof UnreservedPurchasePayload) {
            return createProductTransaction(purchase, (UnreservedPurchasePayload) payload);
        } else {
            return null;
        }
    }

    /**
     * Builds the transaction from what the payload recorded, namely user, product type, price in
     * micros and currency. The product id comes from the purchase itself.
     */
    @NonNull
    @VisibleForTesting
    UnreservedTransaction createProductTransaction(@NonNull Purchase purchase,
                                                   @NonNull UnreservedPurchasePayload payload) throws IapException {
        String productId = getProductId(purchase);

        return Transactions.unreservedBuilder(IapAccount.fromAccountId(payload.getUserId()))
                .setProductType(payload.getProductType())
                .setProductId(productId)
                .setPriceMicros(payload.getPriceAmountMicros())
                .setCurrencyCode(payload.getPriceCurrencyCode())
                .build();
    }

    /**
     * Last-resort transaction built from catalog details and the task's own user. getRequiredUser
     * is used because no user can be taken from the purchase on this path.
     */
    @NonNull
    @VisibleForTesting
    UnreservedTransaction createTransactionFromProduct(@NonNull IapProductDetails productDetail) throws IapException {
        return Transactions.unreservedBuilder(getRequiredUser())
                .setProductType(productDetail.getProductType())
                .setProductId(productDetail.getProductId())
                .setPriceMicros(productDetail.getPriceAmountMicros())
                .setCurrencyCode(productDetail.getPriceCurrencyCode())
                .build();
    }

    /**
     * transaction may be null, and then it is resolved from the purchase. The purchase-state check
     * comes after the product check and before any acknowledge, verify or consume call.
     */
    @NonNull
    @WorkerThread
    IapPurchase processPurchase(@NonNull Purchase purchase, @Nullable Transaction transaction) throws IapException {
        if (transaction == null) {
            transaction = resolveTransaction(purchase);
        }

        String productType = transaction.getProductType();
        // Matching ignores case, so "consumable" and "Consumable" are both treated as consumable.
        boolean isConsumable = "CONSUMABLE".equalsIgnoreCase(productType);

        checkProductId(productType);

        ensurePurchased(purchase);

        // A failed acknowledge does not stop processing, and verification is still attempted.
        if (!purchase.isAcknowledged()) {
            try {
                acknowledgePurchase(purchase);
            } catch (IapException e) {
            }
        }

        IapPurchase iapPurchase;
        try {
            iapPurchase = verifyPurchase(purchase, transaction);
        } catch (IapException e) {
            int errorCode = e.getResult().getCode();
            // For a consumable whose verification fails with code 105 or 106, the purchase is
            // consumed before the error is rethrown; every other failure leaves the purchase
            // unconsumed.
            if ((errorCode == 105 || errorCode == 106) && isConsumable) {
                consumePurchase(purchase);
            }
            throw e;
        }

        // The status change comes before consuming, so the purchase is updated before it is
        // consumed with the store.
        if (isConsumable) {
            changePurchaseStatus(iapPurchase);

            consumePurchase(purchase);
        }
        return iapPurchase;
    }

    /**
     * Tries the current payload format, then the legacy format, and takes the first that is not
     * null. If neither matches, it builds a legacy payload from the catalog price, so in the code
     * shown it never returns null.
     */
    @Nullable
    @VisibleForTesting
    @WorkerThread
    PurchasePayload parsePayload(@NonNull Purchase purchase) throws IapException {
        PurchasePayload payload;
        payload = PayloadParser.parse(purchase);
        if (payload != null) {
            return payload;
        }

        payload = LegacyPayloadParser.parse(purchase);
        if (payload != null) {
            return payload;
        }

        // This fallback makes a product-details query, and it is the only step in this method that
        // does.
        String productId = getProductId(purchase);
        IapProductDetails productDetails = queryPurchaseDetails(productId);
        return LegacyPayloadParser.createPayload(purchase, productDetails.getPriceAmountMicros(), productDetails.getPriceCurrencyCode());
    }

    /**
     * Never returns null: each source is tried only when the one before it gave nothing. A payload
     * class that createTransactionForPayload does not recognise also leads to the product-details
     * fallback.
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    Transaction resolveTransaction(@NonNull Purchase purchase) throws IapException {
        Transaction transaction = parseTransactionFromIdentifiers(purchase);
        if (transaction == null) {
            PurchasePayload purchasePayload = parsePayload(purchase);
            if (purchasePayload != null) {
                transaction = createTransactionForPayload(purchase, purchasePayload);
            }
        }

        // Reached either when there are no usable identifiers and no known payload, or when the
        // payload type is not recognised.
        if (transaction == null) {
            String productId = getProductId(purchase);
            IapProductDetails productDetails = queryPurchaseDetails(productId);

            transaction = createTransactionFromProduct(productDetails);
        }
        return transaction;
    }

    /**
     * Returns null, so that the caller tries the next source, when the identifiers are missing,
     * when either id is null or empty, or when the profile id cannot be decoded.
     */
    @Nullable
    @VisibleForTesting
    ReservedTransaction parseTransactionFromIdentifiers(@NonNull Purchase purchase) throws IapException {
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        if (identifiers == null) {
            return null;
        }

        String obfuscatedAccountId = identifiers.getObfuscatedAccountId();
        String obfuscatedProfileId = identifiers.getObfuscatedProfileId();

        if (StringUtils.isNullOrEmpty(obfuscatedAccountId) || StringUtils.isNullOrEmpty(obfuscatedProfileId)) {
            return null;
        }

        IapProfile profile;
        try {
            profile = IapProfile.fromEncoded(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            IapException iapException = IapExceptions.fromThrowable(e);
            logAuditedError("PROCESS_PURCHASE", iapException,
                    AuditEvent.builder()
                            .setPurchase(purchase)
                            .build());
            // A profile id that cannot be decoded is audited but not thrown, so processing
            // continues with the payload.
            return null;
        }

        String productId = getProductId(purchase);

        return Transactions.reservedBuilder(profile)
                .setProductId(productId)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .build();
    }
}
