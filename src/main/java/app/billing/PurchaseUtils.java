/*
 * Static helpers that turn Play Billing ProductDetails and Purchase objects into the app's IAP
 * values. buildProductResult fills an IapProductDetails builder with id, title and description. It
 * then takes prices either from the first subscription offer's pricing phases or from the one-time
 * offer, depending on hasSubscriptionOffers. getProductCount, getPriceAmountMicros and
 * getSubscriptionOfferToken use the same check before touching the offer list. The purchase
 * helpers read the purchase state, the single product id, and a user id decoded from the profile
 * id stored in the account identifiers. No method keeps any state between calls.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.IapProfile;

import com.cynovio.android.iap.util.BillingUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.cynovio.android.util.StringUtils;

import org.json.JSONException;

/**
 * 구글 청구 서비스를 구성하는 {@link ProductDetails}, {@link Purchase} 클래스들에 대한 기능을 제공하기 위한 클래스.
 */
public class PurchaseUtils {

    /**
     * Counts distinct base plan ids, not offers: offers on base plans A, A and B give 2. A
     * one-time product gives 0, and so does a null or empty offer list.
     */
    public static int getProductCount(@NonNull ProductDetails productDetail) {
        if (PurchaseUtils.hasSubscriptionOffers(productDetail) == false) {
            return 0;
        }
        List<ProductDetails.SubscriptionOfferDetails> offerList = productDetail.getSubscriptionOfferDetails();
        Set<String> basePlanIdSet = new HashSet<>();
        for (ProductDetails.SubscriptionOfferDetails offerDetail : offerList) {
            basePlanIdSet.add(offerDetail.getBasePlanId());
        }
        return basePlanIdSet.size();
    }

    /**
     * If the product has neither subscription offers nor a one-time offer, the price and period
     * fields are left as the builder has them.
     */
    @NonNull
    public static IapProductDetails buildProductResult(@NonNull IapProduct iapProduct, @NonNull ProductDetails productDetail) {
        IapProductDetails.Builder iapProductDetails = new IapProductDetails.Builder(iapProduct)
                .setProductId(productDetail.getProductId())
                .setProductTitle(productDetail.getTitle())
                .setProductDescription(productDetail.getDescription());
        if (PurchaseUtils.hasSubscriptionOffers(productDetail)) {
            applySubscriptionOffers(productDetail.getSubscriptionOfferDetails(), iapProductDetails);
        } else {
            applySingleOffer(productDetail, iapProductDetails);
        }
        return iapProductDetails.build();
    }

    /**
     * The two renewable types map to subs and the three other names map to inapp. Any other name
     * throws IllegalArgumentException, and so does a different letter case, since the switch
     * compares exact strings.
     */
    @NonNull
    public static String toBillingType(@NonNull String productType) {
        String billingType;

        switch (productType) {
            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                billingType = "subs";
                break;
            case "CONSUMABLE":
            case "NON_RENEWABLE":
            case "NON_CONSUMABLE":
                billingType = "inapp";
                break;
            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
        return billingType;
    }

    /**
     * Leaves the builder untouched when there is no one-time offer. Otherwise it sets empty
     * subscription and trial periods so one-time products never carry subscription data from this
     * path.
     */
    private static void applySingleOffer(ProductDetails productDetail, IapProductDetails.Builder builder) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetail = productDetail.getOneTimePurchaseOfferDetails();
        if (offerDetail == null) {
            return;
        }

        builder.setPrice(BillingUtils.microsToPrice(offerDetail.getPriceAmountMicros()))
                .setPriceAmountMicros(offerDetail.getPriceAmountMicros())
                .setPriceCurrencyCode(offerDetail.getPriceCurrencyCode())
                .setLocalizedPrice(offerDetail.getFormattedPrice())
                .setSubscriptionPeriod("")
                .setFreeTrialPeriod("");
    }

    /**
     * Reads only the first offer. The caller must pass a non-empty list, which buildProductResult
     * ensures through hasSubscriptionOffers before calling.
     */
    private static void applySubscriptionOffers(List<ProductDetails.SubscriptionOfferDetails> offerDetailList, IapProductDetails.Builder builder) {
        List<ProductDetails.PricingPhase> phaseList = offerDetailList.get(0).getPricingPhases().getPricingPhaseList();
        ProductDetails.PricingPhase regularPhase = null;
        String freeTrialPeriod = null;

        // 반복 결제 단계를 정규 가격으로, 가격이 0인 단계를 무료 체험으로 본다.
        for (ProductDetails.PricingPhase phase : phaseList) {
            // Later matching phases overwrite earlier ones, so when several phases qualify, the
            // last one is used. The same holds for the trial period.
            if (phase.getRecurrenceMode() == 1) {
                regularPhase = phase;
            } else if (phase.getPriceAmountMicros() == 0) {
                freeTrialPeriod = phase.getBillingPeriod();
            }
        }

        // With no phase of recurrence mode 1, the last phase becomes the regular price. For
        // example, phases [free 7 days, 4990000 micros] give 4990000.
        if (regularPhase == null && phaseList.isEmpty() == false) {
            regularPhase = phaseList.get(phaseList.size() - 1);
        }

        // An empty phase list leaves every price field and the subscription period unset.
        if (regularPhase != null) {
            builder.setPrice(BillingUtils.microsToPrice(regularPhase.getPriceAmountMicros()))
                    .setPriceAmountMicros(regularPhase.getPriceAmountMicros())
                    .setPriceCurrencyCode(regularPhase.getPriceCurrencyCode())
                    .setLocalizedPrice(regularPhase.getFormattedPrice())
                    .setSubscriptionPeriod(regularPhase.getBillingPeriod());
        }

        // The trial period is always set on the builder, as an empty string when no zero-price
        // phase was found, so it is never passed as null.
        if (freeTrialPeriod == null) {
            freeTrialPeriod = "";
        }
        builder.setFreeTrialPeriod(freeTrialPeriod);
    }

    /**
     * 구매 결제 상태가 대기 상태인지 반환한다.
     *
     * @param purchase 구매 정보
     * @return 결제 과정 중 대기 상태이면 {@code true}
     */
    public static boolean isPending(@NonNull Purchase purchase) {
        return purchase.getPurchaseState() == 2;
    }

    /**
     * 프로모션 구매 결과 인지 반환한다.
     *
     * @param purchase 구매 결과
     * @return 프로모션 구매 결과일 경우에는 {@code true}
     */
    public static boolean isPromo(@NonNull IapPurchase purchase) {
        // The comparison ignores case, so Promo, PROMO and promo all match. A null purchase type
        // gives false.
        return "Promo".equalsIgnoreCase(purchase.getPurchaseType());
    }

    /**
     * Returns the one-time offer's token, or null for products without one, such as subscriptions,
     * whose token comes from getSubscriptionOfferToken.
     */
    @Nullable
    public static String getOfferId(@NonNull ProductDetails productDetails) {
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            return oneTimePurchaseOfferDetails.getOfferToken();
        }

        return null;
    }

    /**
     * 구매된 결과가 유효한 결과인지 반환한다.
     *
     * @param purchase 구매 정보
     * @return 유효한 구매 결과일 경우에는 {@code true}
     */
    public static boolean isValidPurchase(@NonNull Purchase purchase) {
        return StringUtils.isNullOrEmpty(purchase.getOrderId()) && PurchaseUtils.isPurchased(purchase);
    }

    /**
     * For subscriptions this returns the first phase of the first offer with a price above zero,
     * so it can differ from buildProductResult. For example, phases [0, 990000, 4990000] return
     * 990000 here, while buildProductResult may report 4990000. The result is 0 when every phase
     * is free or when no offer of either kind exists.
     */
    public static long getPriceAmountMicros(@NonNull ProductDetails productDetails) {
        if (PurchaseUtils.hasSubscriptionOffers(productDetails)) {
            List<ProductDetails.PricingPhase> pricingPhaseList = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                long priceInMicros = pricingPhase.getPriceAmountMicros();
                if (priceInMicros > 0) {
                    return priceInMicros;
                }
            }
        } else {
            ProductDetails.OneTimePurchaseOfferDetails offerDetail = productDetails.getOneTimePurchaseOfferDetails();
            if (offerDetail != null) {
                return offerDetail.getPriceAmountMicros();
            }
        }
        return 0;
    }

    /**
     * 구매된 결과가 결제가 완료된 상태인지 반환한다.
     *
     * @param purchase 구매 정보
     * @return 구매가 완료된 상태일 경우에는 {@code true}, 그 외의 상태일 경우에는 {@code false}
     */
    public static boolean isPurchased(@NonNull Purchase purchase) {
        return purchase.getPurchaseState() == 1;
    }

    /**
     * Throws IllegalStateException instead of returning null when there are no subscription
     * offers. Callers must therefore check hasSubscriptionOffers first or handle the exception.
     */
    @NonNull
    public static String getSubscriptionOfferToken(@NonNull ProductDetails productDetails) {
        if (PurchaseUtils.hasSubscriptionOffers(productDetails) == false) {
            throw new IllegalStateException("SubscriptionOfferDetails is missing for product: " + productDetails.getProductId());
        }

        return productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
    }

    /**
     * 구글 청구 서비스의 구매 결과에 저장된 프로필 정보에서 사용자의 식별자를 가져온다.
     *
     * @param purchase 구매 결과
     * @return 구매 결과에 저장된 사용자의 식별자
     * @throws IapException 구매 결과에서 식별자 추출에 실패한 경우 {@link IapException} 예외 발생.
     */
    @NonNull
    public static String getUserId(@NonNull Purchase purchase) throws IapException {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // Each missing step is reported as an IapException that names the null part, so callers
        // only have to catch IapException.
        if (accountIdentifiers == null) {
            throw IapExceptions.fromErrorMessage("AccountIdentifiers is null");
        }

        String profileId = accountIdentifiers.getObfuscatedProfileId();
        if (profileId == null) {
            throw IapExceptions.fromErrorMessage("ObfuscatedProfileId is null");
        }

        IapProfile iapProfile;
        // JSONException and IllegalArgumentException from parsing are both rethrown through IapExceptions.fromBillingThrowable.
        try {
            iapProfile = IapProfile.fromEncoded(profileId);
        } catch (JSONException | IllegalArgumentException e) {
            throw IapExceptions.fromBillingThrowable(e);
        }
        // The value returned is the payment sequence decoded from the profile, not the stored
        // profile string itself.
        return iapProfile.getPaymentSequence();
    }

    /**
     * Rejects both zero and several product ids, so a multi-product purchase throws instead of
     * silently returning its first id.
     */
    @NonNull
    public static String getSingleProductId(@NonNull Purchase purchase) throws IapException {
        List<String> productIdList = purchase.getProducts();
        if (productIdList.isEmpty()) {
            throw IapExceptions.fromMessage("The list of product IDs in the purchase object is empty.");
        }

        if (productIdList.size() > 1) {
            throw IapExceptions.fromMessage("The purchase object must have only one product ID.");
        }

        return productIdList.get(0);
    }

    /**
     * True only with two or more distinct base plans; several offers on one base plan still give
     * false.
     */
    public static boolean hasMultipleOffers(@NonNull ProductDetails productDetails) {
        return PurchaseUtils.getProductCount(productDetails) > 1;
    }

    /**
     * Treats a null and an empty offer list the same, so one-time products give false. The other
     * helpers rely on this check before calling get(0).
     */
    public static boolean hasSubscriptionOffers(@NonNull ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        return offers != null && offers.isEmpty() == false;
    }
}
