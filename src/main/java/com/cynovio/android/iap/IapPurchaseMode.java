package com.cynovio.android.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Iap 모듈이 구동되는 작동 모드 정의.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IapPurchaseMode {
    /**
     * [Test]
     * 테스트용으로 사용할 수 있는 작동 모드.
     */
    String PURCHASE_MODE_TEST = "Test";

    /**
     * [Promo]
     * 프로모션을 위한 작동 모드.
     */
    String PURCHASE_MODE_PROMO = "Promo";
}
