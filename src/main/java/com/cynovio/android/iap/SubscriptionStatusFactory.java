/*
 * Converts a Mobill subscription record into the public SubscriptionStatus. createFromPackage
 * reads the record's fields and rejects missing required values in a fixed order by throwing
 * predefined IapExceptions. It then derives a numeric status code from the reference status
 * string, adds a management URL for one store code, and assembles the result through the
 * SubscriptionStatus builder. createFromContext only supplies the context's package name to that
 * path.
 */
package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Keep;


import org.json.JSONException;

import com.cynovio.android.util.StringUtils;

public class SubscriptionStatusFactory {

    @Keep
    public interface PurchaseState {
        String PURCHASED = "PURCHASED";
        String REPURCHASED = "REPURCHASED";
        String RESTARTED = "RESTARTED";
        String PENDING = "PENDING";
        String RENEWED = "RENEWED";
        String RECOVERED = "RECOVERED";
        String PAUSE_SCHEDULED = "PAUSE_SCHEDULED";
        String PAUSED = "PAUSED";
        String REVOKED = "REVOKED";
        String CANCELED_SUBSCRIPTION = "CANCELED_SUBSCRIPTION";
        String ON_HOLD = "ON_HOLD";
        String IN_GRACE = "IN_GRACE";
        String EXPIRED = "EXPIRED";
    }

    /**
     * For example RENEWED gives ACTIVE (0), CANCELED_SUBSCRIPTION gives CANCELED (3), and a
     * lowercase expired gives UNKNOWN (9999) because the switch matches exact strings.
     */
    private static int toStatusCode(@Nullable String status) {
        if (status == null) {
            return SubscriptionStatus.SubscriptionStatusCode.UNKNOWN;
        }

        switch (status) {
            // Six states, including a scheduled pause, all count as ACTIVE.
            case PurchaseState.PURCHASED:
            case PurchaseState.REPURCHASED:
            case PurchaseState.RESTARTED:
            case PurchaseState.RENEWED:
            case PurchaseState.RECOVERED:
            case PurchaseState.PAUSE_SCHEDULED:
                return SubscriptionStatus.SubscriptionStatusCode.ACTIVE;
            case PurchaseState.PAUSED:
                return SubscriptionStatus.SubscriptionStatusCode.PAUSED;
            case PurchaseState.REVOKED:
                return SubscriptionStatus.SubscriptionStatusCode.REVOKED;
            case PurchaseState.CANCELED_SUBSCRIPTION:
                return SubscriptionStatus.SubscriptionStatusCode.CANCELED;
            case PurchaseState.ON_HOLD:
                return SubscriptionStatus.SubscriptionStatusCode.ON_HOLD;
            case PurchaseState.IN_GRACE:
                return SubscriptionStatus.SubscriptionStatusCode.IN_GRACE;
            case PurchaseState.EXPIRED:
                return SubscriptionStatus.SubscriptionStatusCode.EXPIRED;
            // PENDING is listed explicitly but falls through to the same UNKNOWN result as null
            // and unrecognized states.
            case PurchaseState.PENDING:
            default:
                return SubscriptionStatus.SubscriptionStatusCode.UNKNOWN;
        }
    }

    @NonNull
    public static SubscriptionStatus createFromContext(@NonNull Context context, @NonNull com.cynovio.android.iap.mobill.SubscriptionStatus permission) throws IapException {
        return createFromPackage(context.getPackageName(), permission);
    }

    @NonNull
    public static SubscriptionStatus createFromPackage(@NonNull String packageName, @NonNull com.cynovio.android.iap.mobill.SubscriptionStatus permission) throws IapException {
        final String storeCode = permission.getMarketId();
        final String paymentId = permission.getPaymentId();
        final String paymentSequence = permission.getPaymentSeq();
        final String productId = permission.getProductId();
        final String productSequence = permission.getProductSeq();
        final String productType = permission.getProductType();
        final String userId = permission.getUserId();
        // The local named price holds the currency code from getCurrency and is passed to
        // setPriceCurrencyCode; the numeric price is read later, straight from getPrice.
        final String price = permission.getCurrency();
        final String accessToken = permission.getAccessToken();
        // The reference status string is used both as the description and, through toStatusCode,
        // as the source of the numeric status code.
        final String statusDescription = permission.getReferenceStatus();

        // The first required value found missing stops the conversion with its own predefined
        // exception before any builder call, so later fields are never examined.
        if (StringUtils.isNullOrEmpty(storeCode)) {
            throw IapExceptions.PURCHASE_CANCELLED;
        }

        if (StringUtils.isNullOrEmpty(paymentSequence)) {
            throw IapExceptions.EMPTY_STORE_CODE;
        }

        if (StringUtils.isNullOrEmpty(productId)) {
            throw IapExceptions.EMPTY_PRODUCT_SEQUENCE;
        }

        if (StringUtils.isNullOrEmpty(productSequence)) {
            throw IapExceptions.EMPTY_PRODUCT_TYPE;
        }

        if (StringUtils.isNullOrEmpty(productType)) {
            throw IapExceptions.EMPTY_PRODUCT_TITLE;
        }

        if (StringUtils.isNullOrEmpty(userId)) {
            throw IapExceptions.ITEM_ALREADY_OWNED;
        }

        // The currency code and access token are only checked for null here, so an empty string
        // passes this step and reaches the SubscriptionStatus constructor's checks.
        if (price == null) {
            throw IapExceptions.EMPTY_TOKEN;
        }

        if (accessToken == null) {
            throw IapExceptions.PRICE_INVALID;
        }

        String managementUrl = null;
        // The comparison ignores case; for any other store code managementUrl stays null, and
        // openSubscriptionManagement on the result will throw.
        if ("GG".equalsIgnoreCase(storeCode)) {
            managementUrl = SubscriptionUrlBuilder.getSubscriptionUrl(packageName, storeCode, productId);
        }

        try {
            return SubscriptionStatus.builder()
                    .setStoreCode(storeCode)
                    .setPaymentId(paymentId)
                    .setOriginalPaymentId(permission.getOriginalPaymentId())
                    .setPaymentSequence(paymentSequence)
                    .setProductId(productId)
                    .setProductSequence(productSequence)
                    .setProductType(productType)
                    .setUserId(userId)
                    .setPrice(permission.getPrice())
                    .setPriceCurrencyCode(price)
                    .setAccessToken(accessToken)
                    .setPurchaseType(permission.getSpecialPurchaseType())
                    .setPurchaseTime(permission.getPurchaseTimeMillis())
                    .setExpiryTime(permission.getExpiryTimeMillis())
                    .setDeveloperPayload(permission.getDeveloperPayload())
                    .setStatusCode(toStatusCode(statusDescription))
                    .setStatusDescription(statusDescription)
                    .setManagementUrl(managementUrl)
                    .setExtras(permission.getAdditionalFields())
                    .build();
        } catch (JSONException e) {
            // A JSONException from any call in the builder chain is rethrown after conversion by
            // IapExceptions.fromBillingThrowable.
            throw IapExceptions.fromBillingThrowable(e);
        }
    }
}
