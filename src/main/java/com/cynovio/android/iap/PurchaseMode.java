/*
 * Source-only string constants naming a test and a promo purchase mode.
 */
package com.cynovio.android.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseMode {
    String TEST_MODE = "Test";

    String PROMO_MODE = "Promo";
}
