/*
 * Creates the Toast IAP purchase adapter by reflection from its fully qualified class name through
 * ClassLoaderUtils and returns it as GamebaseToastPurchasable.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ReflectionException;
import com.pridalio.android.gamebase.util.ClassLoaderUtils;

class ToastPurchasableLoader {
    private static final String IMPLEMENTATION_CLASS =
        "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter";

    public static GamebaseToastPurchasable load() throws ReflectionException {
        GamebaseToastPurchasable toastPurchasable = null;
        try {
            toastPurchasable = (GamebaseToastPurchasable) ClassLoaderUtils.newInstanceOf(IMPLEMENTATION_CLASS);
        } catch (Exception e) {
            throw new ReflectionException("Not supported ToastIap : ", e);
        }

        // A null instance with no exception is also reported as unsupported, so load never returns
        // null.
        if (toastPurchasable == null) {
            throw new ReflectionException("Not supported ToastIap");
        }

        return toastPurchasable;
    }
}
