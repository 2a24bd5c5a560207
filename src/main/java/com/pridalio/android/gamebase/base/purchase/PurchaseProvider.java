package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ReflectionException;

/**
 * <pre>
 * PurchaseProvider class of the Gamebase SDK. A purchasable instance creation facility.
 * </pre>
 *
 */
public class PurchaseProvider {

    /**
     * Class of storeCode.
     */
    public static class StoreCode {

        /**
         * Represent Google Play store code.
         */
        public static final String GOOGLE = "GG";

        /**
         * Represent Galaxy Apps(Samsung)store code.
         */
        public static final String GALAXY = "GALAXY";

        /**
         * Represent ONE Store(SK-Telecom) store code.
         */
        public static final String ONESTORE = "ONESTORE";

        /**
         * Represent Huawei store code.
         */
        public static final String HUAWEI = "HUAWEI";

        /**
         * Represent MyCard store code.
         */
        public static final String MYCARD = "MYCARD";

        /**
         * Represent ONEMP store code.
         */
        public static final String ONEMP = "ONEMP";
    }

    /**
     * Returns a new {@link GamebasePurchasable} instance.
     *
     * @param configuration {@link PurchasableConfiguration} instance
     * @return {@link GamebasePurchasable} instance
     * @throws ReflectionException occurred when handling of reflection
     */
    public static GamebasePurchasable newPurchasable(PurchasableConfiguration configuration) throws ReflectionException {
        // Delegates to PurchasableFactory, which creates the instance from the configuration. A
        // creation failure surfaces as the declared ReflectionException, not as a null return.
        return PurchasableFactory.createPurchasable(configuration);
    }

}
