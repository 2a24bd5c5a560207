package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.d_2;
import com.cynovio.android.iap.i_2;
import com.cynovio.android.iap.j_2;
import com.cynovio.android.iap.l_2;

import app.price.PriceUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.text.StringUtils;

import org.json.JSONException;

/**
 * 구글 청구 서비스를 구성하는 {@link ProductDetails}, {@link Purchase} 클래스들에 대한 기능을 제공하기 위한 클래스.
 */
public class PurchaseUtils {

    /**
     * Counts the distinct a() values across the subscription offers, so offers that share a value
     * are counted once. For example, three offers with two distinct values give 2. A product with
     * no subscription offers gives 0.
     */
    public static int getProductCount(@NonNull ProductDetails productDetail) {
        if (PurchaseUtils.hasSubscriptionOffers(productDetail) == false) {
            return 0;
        }
        List<ProductDetails.SubscriptionOfferDetails> offerList = productDetail.g();
        Set<String> basePlanIdSet = new HashSet<>();
        for (ProductDetails.SubscriptionOfferDetails offerDetail : offerList) {
            basePlanIdSet.add(offerDetail.a());
        }
        return basePlanIdSet.size();
    }

    @NonNull
    public static j_2 buildProductResult(@NonNull i_2 iapProduct, @NonNull ProductDetails productDetail) {
        j_2.a_2 iapProductDetails = new j_2.a_2(iapProduct)
                .l(productDetail.e())
                .m(productDetail.h())
                .k(productDetail.a());
        // Price fields come from either the subscription offers or the one-time offer, never from
        // both.
        if (PurchaseUtils.hasSubscriptionOffers(productDetail)) {
            applySubscriptionOffers(productDetail.g(), iapProductDetails);
        } else {
            applySingleOffer(productDetail, iapProductDetails);
        }
        return iapProductDetails.a();
    }

    @NonNull
    public static String toBillingType(@NonNull String productType) {
        String billingType;

        // The match is case-sensitive, so any other spelling throws IllegalArgumentException. A
        // null productType throws NullPointerException at the switch.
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

    private static void applySingleOffer(ProductDetails productDetail, j_2.a_2 builder) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetail = productDetail.c();
        // With no one-time offer, the builder keeps only the fields already set in
        // buildProductResult.
        if (offerDetail == null) {
            return;
        }

        builder.h(PriceUtils.microsToPrice(offerDetail.i()))
                .i(offerDetail.i())
                .j(offerDetail.j())
                .g(offerDetail.b())
                .n("")
                .f("");
    }

    private static void applySubscriptionOffers(List<ProductDetails.SubscriptionOfferDetails> offerDetailList, j_2.a_2 builder) {
        // Only the first offer's phases are read. The caller guarantees the offer list is not
        // empty.
        List<ProductDetails.PricingPhase> phaseList = offerDetailList.get(0).f().a();
        ProductDetails.PricingPhase regularPhase = null;
        String freeTrialPeriod = null;

        // 반복 결제 단계를 정규 가격으로, 가격이 0인 단계를 무료 체험으로 본다.
        for (ProductDetails.PricingPhase phase : phaseList) {
            // When several phases match, the last one wins. A phase with f() == 1 and a price of 0
            // counts as regular, not as a trial.
            if (phase.f() == 1) {
                regularPhase = phase;
            } else if (phase.d() == 0) {
                freeTrialPeriod = phase.b();
            }
        }

        // With no f() == 1 phase, the last phase is used. With an empty phase list no price fields
        // are set.
        if (regularPhase == null && phaseList.isEmpty() == false) {
            regularPhase = phaseList.get(phaseList.size() - 1);
        }

        if (regularPhase != null) {
            builder.h(PriceUtils.microsToPrice(regularPhase.d()))
                    .i(regularPhase.d())
                    .j(regularPhase.e())
                    .g(regularPhase.c())
                    .n(regularPhase.b());
        }

        // f is always set, using an empty string when no zero-price phase was found.
        if (freeTrialPeriod == null) {
            freeTrialPeriod = "";
        }
        builder.f(freeTrialPeriod);
    }

    /**
     * 구매 결제 상태가 대기 상태인지 반환한다.
     *
     * @param purchase 구매 정보
     * @return 결제 과정 중 대기 상태이면 {@code true}
     */
    public static boolean isPending(@NonNull Purchase purchase) {
        return purchase.h() == 2;
    }

    /**
     * 프로모션 구매 결과 인지 반환한다.
     *
     * @param purchase 구매 결과
     * @return 프로모션 구매 결과일 경우에는 {@code true}
     */
    public static boolean isPromo(@NonNull l_2 purchase) {
        // The comparison ignores case. Because the literal is the receiver, it returns false for a
        // null o() instead of throwing.
        return "Promo".equalsIgnoreCase(purchase.o());
    }

    @Nullable
    public static String getOfferId(@NonNull ProductDetails productDetails) {
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.c();
        // Returns null whenever c() has no one-time offer.
        if (oneTimePurchaseOfferDetails != null) {
            return oneTimePurchaseOfferDetails.g();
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
        // Both checks must hold. A pending purchase has h() == 2, so it is never valid.
        return StringUtils.isNullOrEmpty(purchase.c()) && PurchaseUtils.isPurchased(purchase);
    }

    /**
     * For subscriptions, returns the first positive price among the first offer's phases, skipping
     * free phases. For example, phases priced 0 and then 9,990,000 give 9,990,000. This can differ
     * from the phase applySubscriptionOffers picks, which prefers the f() == 1 phase. Returns 0
     * when there is no positive price or no offer.
     */
    public static long getPriceAmountMicros(@NonNull ProductDetails productDetails) {
        if (PurchaseUtils.hasSubscriptionOffers(productDetails)) {
            List<ProductDetails.PricingPhase> pricingPhaseList = productDetails.g().get(0).f().a();
            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                long priceInMicros = pricingPhase.d();
                if (priceInMicros > 0) {
                    return priceInMicros;
                }
            }
        } else {
            ProductDetails.OneTimePurchaseOfferDetails offerDetail = productDetails.c();
            if (offerDetail != null) {
                return offerDetail.i();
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
        return purchase.h() == 1;
    }

    @NonNull
    public static String getSubscriptionOfferToken(@NonNull ProductDetails productDetails) {
        // Throws rather than returning null, so callers must check hasSubscriptionOffers first or
        // handle the exception. The token always comes from the first offer.
        if (PurchaseUtils.hasSubscriptionOffers(productDetails) == false) {
            throw new IllegalStateException("SubscriptionOfferDetails is missing for product: " + productDetails.e());
        }

        return productDetails.g().get(0).e();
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
        // Every failure path, including missing identifiers and parse errors, leaves as
        // IapException, so callers see only the declared exception.
        AccountIdentifiers accountIdentifiers = purchase.a();
        if (accountIdentifiers == null) {
            throw d_2.c("AccountIdentifiers is null");
        }

        String profileId = accountIdentifiers.b();
        if (profileId == null) {
            throw d_2.c("ObfuscatedProfileId is null");
        }

        com.cynovio.android.iap.google.i_2 iapProfile;
        // JSONException and IllegalArgumentException from parsing are both rethrown through d_2.g.
        try {
            iapProfile = com.cynovio.android.iap.google.i_2.f(profileId);
        } catch (JSONException | IllegalArgumentException e) {
            throw d_2.g(e);
        }
        return iapProfile.e();
    }

    @NonNull
    public static String getSingleProductId(@NonNull Purchase purchase) throws IapException {
        List<String> productIdList = purchase.g();
        // Exactly one product ID is required. An empty list and a multi-product purchase both
        // throw.
        if (productIdList.isEmpty()) {
            throw d_2.a("The list of product IDs in the purchase object is empty.");
        }

        if (productIdList.size() > 1) {
            throw d_2.a("The purchase object must have only one product ID.");
        }

        return productIdList.get(0);
    }

    public static boolean hasMultipleOffers(@NonNull ProductDetails productDetails) {
        // True only with two or more distinct a() values. Products without subscription offers
        // count 0, so they give false.
        return PurchaseUtils.getProductCount(productDetails) > 1;
    }

    public static boolean hasSubscriptionOffers(@NonNull ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.g();
        // A null list and an empty list both count as no offers. The get(0) calls elsewhere in
        // this class depend on this check.
        return offers != null && offers.isEmpty() == false;
    }
}
