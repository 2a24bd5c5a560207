package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.b0;
import com.android.billingclient.api.j0;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.util.BillingUtils;
import com.cynovio.android.iap.google.IapProfile;

import java.util.List;

import org.json.JSONException;

public class PurchaseHelper {

    @NonNull
    public static IapProductDetails buildPurchaseInfo(@NonNull IapProduct iapProduct, @NonNull j0 iapSku) {
        // The price is stored twice, as the raw l() micros value and as BillingUtils.microsToPrice
        // of it, so both fields come from the same l() reading.
        return new IapProductDetails.ProductDetailsBuilder(iapProduct)
                .setProductSequence(iapSku.n())
                .setProductType(iapSku.p())
                .setProductId(iapSku.a())
                .setPrice(BillingUtils.microsToPrice(iapSku.l()))
                .setPriceAmountMicros(iapSku.l())
                .setPriceCurrencyCode(iapSku.m())
                .setLocalizedPrice(iapSku.k())
                .setSubscriptionPeriod(iapSku.o())
                .setFreeTrialPeriod(iapSku.b())
                .build();
    }

    @NonNull
    public static String resolveProductType(@NonNull String productType) {
        // Renewable kinds map to "subs" and every one-time kind, including NON_RENEWABLE, maps to
        // "inapp". Any other string throws rather than defaulting to either type.
        switch (productType) {
            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                return "subs";
            case "NON_RENEWABLE":
            case "CONSUMABLE":
            case "NON_CONSUMABLE":
                return "inapp";
            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
    }

    public static boolean isPending(@NonNull b0 purchase) {
        return purchase.h() == 2;
    }

    public static boolean isPromo(@NonNull IapPurchase iapPurchase) {
        return "Promo".equalsIgnoreCase(iapPurchase.getPurchaseType());
    }

    /**
     * True only when c() is null or empty and h() is 1. A b0 with a non-empty c() is never counted
     * here, even when isPurchased returns true for it.
     */
    public static boolean isSignedPurchased(@NonNull b0 purchase) {
        return StringUtils.isEmpty(purchase.c()) && isPurchased(purchase);
    }

    public static boolean isPurchased(@NonNull b0 purchase) {
        return purchase.h() == 1;
    }

    @NonNull
    public static String getObfuscatedAccountId(@NonNull b0 purchase) throws IapException {
        // Each missing layer throws its own message, so a null a() and a null b() can be told
        // apart in the resulting error. JSON or argument failures from IapProfile.decode are
        // rewrapped through fromIoError.
        com.android.billingclient.api.a accountIdentifiers = purchase.a();
        if (accountIdentifiers == null) {
            throw IapExceptions.createMessageError("AccountIdentifiers is null");
        }

        String obfuscatedProfileId = accountIdentifiers.b();
        if (obfuscatedProfileId == null) {
            throw IapExceptions.createMessageError("ObfuscatedProfileId is null");
        }

        IapProfile profile;
        try {
            profile = IapProfile.decode(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            throw IapExceptions.fromIoError(e);
        }

        return profile.getSequence();
    }

    @NonNull
    public static String getSingleProductId(@NonNull b0 purchase) throws IapException {
        // Exactly one product ID is required. An empty list and a list of two or more both throw,
        // so callers never choose among several IDs.
        List<String> productIds = purchase.g();
        if (productIds.isEmpty()) {
            throw IapExceptions.createError("The list of product IDs in the purchase object is empty.");
        } else if (productIds.size() > 1) {
            throw IapExceptions.createError("The purchase object must have only one product ID.");
        } else {
            return productIds.get(0);
        }
    }
}
