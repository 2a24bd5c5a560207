package com.cynovio.android.iap.google.logging;

/**
 * 상품 구매시 사용되는 플래그를 소유한다.
 */
public final class PurchaseFlags {
    /**
     * 구매 시 상품 ID를 확인할 것인지 결정하는 플래그의 키
     */
    public static final String CHECK_PRODUCT_ID_KEY = "CHECK_PRODUCT_ID_IN_PURCHASE";
}
