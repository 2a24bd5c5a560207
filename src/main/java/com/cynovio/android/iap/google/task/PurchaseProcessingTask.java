/*
 * Turns a store purchase into an IapPurchase for the task subclasses. processPurchase is the entry
 * point. When no transaction is given, it resolves one by trying the account identifiers in the
 * receipt, then PurchaseInfo from the receipt, from another receipt or from a price match, and
 * finally the product's own details. It then checks the purchase state, tries to acknowledge,
 * processes the transaction and, for consumable types, changes status and consumes. Subscription
 * info and receipt identifiers yield reserved transactions tied to a profile; one-time info and
 * product details yield unreserved ones tied to an account.
 */
package com.cynovio.android.iap.google.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.a;
import com.android.billingclient.api.b0;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.legacy.PurchaseInfoResolver;
import com.cynovio.android.iap.google.info.OneTimeInfo;
import com.cynovio.android.iap.google.info.PurchaseInfo;
import com.cynovio.android.iap.google.info.PurchaseInfoFactory;
import com.cynovio.android.iap.google.info.SubscriptionInfo;
import com.cynovio.android.iap.google.logging.LogParams;
import com.cynovio.android.iap.google.logging.PurchaseLogger;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.TransactionFactory;
import com.cynovio.android.iap.google.transaction.UnreservedTransaction;

import org.json.JSONException;

/**
 * A PurchaseTask handler that provides a purchase handling API.
 */
abstract class PurchaseProcessingTask<T> extends GoogleIapTask<T> {
    PurchaseProcessingTask(@NonNull GoogleIapApi api, @NonNull String requestName,
                           @Nullable IapAccount iapAccount) {
        super(api, requestName, iapAccount);
    }

    @VisibleForTesting
    PurchaseProcessingTask(@NonNull GoogleIapApi api, @NonNull String requestName,
                           @Nullable IapAccount iapAccount, @NonNull PurchaseLogger logger) {
        super(api, requestName, iapAccount, logger);
    }

    /**
     * Only purchases the helper reports as purchased pass. Any other state is logged with the
     * purchase and thrown as CANCELED, which stops processPurchase before acknowledgement or
     * transaction processing.
     */
    private void verifyPurchase(@NonNull b0 purchase) throws IapException {
        if (!GoogleBillingHelper.PurchaseHelper.isPurchased(purchase)) {
            // Return error if the purchase status is not purchased.
            IapException e = IapExceptions.CANCELED;
            logErrorWithDetails("PROCESS_PURCHASE", e, LogParams.builder().purchase(purchase).build());
            throw e;
        }
    }

    /**
     * Build a subscription info.
     */
    @NonNull
    @VisibleForTesting
    ReservedTransaction buildSubscriptionInfo(@NonNull b0 purchase, @NonNull SubscriptionInfo subscriptionInfo) throws IapException {
        IapProfile iapProfile;
        // A profile that fails JSON parsing is converted with IapExceptions.fromIoError, logged
        // and thrown, so the caller gets no transaction.
        try {
            iapProfile = IapProfile.builder()
                    .encodedProfile(subscriptionInfo.getEncodedProfile())
                    .productType(subscriptionInfo.getProductType())
                    .build();
        } catch (JSONException e) {
            IapException iapException = IapExceptions.fromIoError(e);
            logErrorWithDetails("PROCESS_PURCHASE", iapException, LogParams.builder().purchase(purchase).build());
            throw iapException;
        }
        String productId = getProductIdFromPurchase(purchase);
        // The account comes from the subscription info, not from the task's current user.
        IapAccount iapAccount = IapAccount.create(subscriptionInfo.getAccountId());
        return TransactionFactory.reserved(iapProfile)
                .productId(productId)
                .obfuscatedAccountId(iapAccount.getObfuscatedAccountId())
                .build();
    }

    /**
     * Build the TransactionInfo from a purchase.
     */
    @VisibleForTesting
    @Nullable
    Transaction buildPurchaseInfo(@NonNull b0 purchase, @NonNull PurchaseInfo purchaseInfo) throws IapException {
        // Only the two known PurchaseInfo kinds are handled. Any other kind returns null, which
        // resolvePurchaseInfo treats as a miss.
        if (purchaseInfo instanceof SubscriptionInfo) {
            return buildSubscriptionInfo(purchase, (SubscriptionInfo) purchaseInfo);
        } else if (purchaseInfo instanceof OneTimeInfo) {
            return buildOneTimeInfo(purchase, (OneTimeInfo) purchaseInfo);
        }
        return null;
    }

    /**
     * Build a one-time info.
     */
    @NonNull
    @VisibleForTesting
    UnreservedTransaction buildOneTimeInfo(@NonNull b0 purchase, @NonNull OneTimeInfo oneTimeInfo) throws IapException {
        String productId = getProductIdFromPurchase(purchase);
        return TransactionFactory.unreserved(IapAccount.create(oneTimeInfo.getAccountId()))
                .productType(oneTimeInfo.getProductType())
                .productId(productId)
                .priceAmountMicros(oneTimeInfo.getPriceAmountMicros())
                .priceCurrencyCode(oneTimeInfo.getPriceCurrencyCode())
                .build();
    }

    @NonNull
    @VisibleForTesting
    UnreservedTransaction buildInfoFromProduct(@NonNull IapProductDetails iapProductDetails) throws IapException {
        // This path has nothing from the purchase but its product id, so it ties the transaction
        // to the task's own user rather than to an account recorded with the purchase.
        IapAccount iapAccount = requireUserInfo();
        return TransactionFactory.unreserved(iapAccount)
                .productType(iapProductDetails.getProductType())
                .productId(iapProductDetails.getProductId())
                .priceAmountMicros(iapProductDetails.getPriceAmountMicros())
                .priceCurrencyCode(iapProductDetails.getPriceCurrencyCode())
                .build();
    }

    @NonNull
    @WorkerThread
    IapPurchase processPurchase(@NonNull b0 purchase, @Nullable Transaction transactionInfo) throws IapException {
        // A caller may pass a transaction it already holds. Otherwise the resolution chain runs,
        // which may query product details.
        if (transactionInfo == null) {
            // Resolve the purchase info.
            transactionInfo = resolvePurchaseInfo(purchase);
        }

        String productType = transactionInfo.getProductType();
        // The comparison ignores case, so "consumable" also counts.
        boolean isConsumable = "CONSUMABLE".equalsIgnoreCase(productType);
        validateProductId(productType);

        // Verify the purchase.
        verifyPurchase(purchase);

        // Acknowledge the purchase if needed; a failure is ignored.
        if (!purchase.n()) {
            // Acknowledgement is attempted only when n() returns false. Its failure is swallowed
            // so that transaction processing still goes ahead.
            try {
                acknowledgePurchase(purchase);
            } catch (IapException ignored) {
            }
        }

        IapPurchase iapPurchase;
        try {
            iapPurchase = processTransaction(purchase, transactionInfo);
        } catch (IapException e) {
            // On result code 105 or 106, a consumable purchase is consumed.
            int code = e.getResult().getCode();
            // The same exception is rethrown after consumption, so the caller still sees the
            // failure. For example, code 105 on a non-consumable is rethrown without consuming.
            if ((code == 105 || code == 106) && isConsumable) {
                consumePurchase(purchase);
            }
            throw e;
        }

        // Consume the purchases for consumable products.
        if (isConsumable) {
            // Status is changed on the processed purchase before the store purchase is consumed.
            // An exception from either step propagates instead of returning iapPurchase.
            changePurchaseStatus(iapPurchase);
            consumePurchase(purchase);
        }
        return iapPurchase;
    }

    @VisibleForTesting
    @WorkerThread
    @Nullable
    PurchaseInfo findPurchaseInfo(@NonNull b0 purchase) throws IapException {
        // Create by a purchase receipt.
        PurchaseInfo purchaseInfo = PurchaseInfoFactory.fromPurchase(purchase);
        if (purchaseInfo != null) {
            return purchaseInfo;
        }

        // Resolve by another receipt.
        purchaseInfo = PurchaseInfoResolver.resolve(purchase);
        if (purchaseInfo != null) {
            return purchaseInfo;
        }

        // Resolve by price matching.
        String productId = getProductIdFromPurchase(purchase);
        // Price matching needs the product's price and currency from a details query. Whatever
        // fromPrice returns, null included, becomes the result.
        IapProductDetails iapProduct = queryProductDetailsById(productId);
        return PurchaseInfoResolver.fromPrice(purchase, iapProduct.getPriceAmountMicros(),
                iapProduct.getPriceCurrencyCode());
    }

    /**
     * Resolve the transaction information for purchase. It uses the info in the purchase receipt at first and then try to
     * find the transaction info using the price matching logic. If all the matchings are not successful, it fallbacks
     * using the transaction info of the product.
     */
    @NonNull
    @VisibleForTesting
    @WorkerThread
    Transaction resolvePurchaseInfo(@NonNull b0 purchase) throws IapException {
        // Build from the account identifiers in the purchase receipt.
        Transaction transactionInfo = buildInfoFromReceipt(purchase);
        // A receipt carrying both account and profile ids takes precedence over every other
        // source.
        if (transactionInfo != null) {
            return transactionInfo;
        }

        // Find the purchase info using various strategies.
        PurchaseInfo purchaseInfo = findPurchaseInfo(purchase);
        if (purchaseInfo != null) {
            // An info of an unhandled kind yields null here and falls through to the product
            // fallback, just as a missing info does.
            transactionInfo = buildPurchaseInfo(purchase, purchaseInfo);
            if (transactionInfo != null) {
                return transactionInfo;
            }
        }

        // Fall back using the product info.
        String productId = getProductIdFromPurchase(purchase);
        IapProductDetails iapProduct = queryProductDetailsById(productId);
        return buildInfoFromProduct(iapProduct);
    }

    /**
     * Build the TransactionInfo from the account ID and the profile in the receipt.
     *
     * @param purchase The Purchase object.
     * @return The transaction if the account and the profile info exists.
     * Otherwise, it returns null.
     */
    @VisibleForTesting
    @Nullable
    ReservedTransaction buildInfoFromReceipt(@NonNull b0 purchase) throws IapException {
        a accountIdentifiers = purchase.a();
        if (accountIdentifiers == null) {
            return null;
        }

        String obfuscatedAccountId = accountIdentifiers.a();
        String obfuscatedProfileId = accountIdentifiers.b();
        // Both ids must be non-empty; a receipt with only one of them returns null, the same as a
        // receipt with none.
        if (StringUtils.isEmpty(obfuscatedAccountId) || StringUtils.isEmpty(obfuscatedProfileId)) {
            return null;
        }

        // Create IapProfile.
        IapProfile iapProfile;
        try {
            iapProfile = IapProfile.decode(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            IapException iapException = IapExceptions.fromIoError(e);
            logErrorWithDetails("PROCESS_PURCHASE", iapException, LogParams.builder().purchase(purchase).build());
            // A profile id that fails to decode is logged but not thrown. Returning null lets
            // resolvePurchaseInfo try the remaining strategies.
            return null;
        }

        String productId = getProductIdFromPurchase(purchase);
        // The account id is stored as it appears in the receipt, not passed through
        // IapAccount.create as in buildSubscriptionInfo.
        return TransactionFactory.reserved(iapProfile)
                .productId(productId)
                .obfuscatedAccountId(obfuscatedAccountId)
                .build();
    }
}
