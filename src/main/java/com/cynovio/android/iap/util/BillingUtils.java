package com.cynovio.android.iap.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.telephony.TelephonyUtils;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.util.LocaleUtils;
import com.cynovio.android.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The billing utility.
 */
public class BillingUtils {

    /**
     * The micros per unit
     */
    private static final long MICROS_PER_UNIT = 1_000_000L;

    /**
     * Checks auto-renewable product type.
     *
     * @param product The product.
     * @return Whether the product type is auto-renewable.
     */
    public static boolean isAutoRenewable(@NonNull IapProduct product) {
        // The match ignores case. A null product type returns false and does not throw.
        return "AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
    }

    /**
     * Checks consumable product type.
     *
     * @param product The product.
     * @return Whether the product type is consumable.
     */
    public static boolean isConsumable(@NonNull IapProduct product) {
        return "CONSUMABLE".equalsIgnoreCase(product.getProductType());
    }

    /**
     * Checks consumable & auto-renewable product type.
     *
     * @param product The product.
     * @return Whether the product type is consumable auto-renewable.
     */
    public static boolean isConsumableAutoRenewable(@NonNull IapProduct product) {
        return "CONSUMABLE_AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
    }

    /**
     * Gets the country code, falling back to the locale and then to "ZZ".
     *
     * @param context The context.
     * @return The country code.
     */
    @NonNull
    public static String getCountryCode(@NonNull Context context) {
        String countryCode = TelephonyUtils.getSimCountryCode(context);

        // Fallback order is the device country, then the locale country, then "ZZ", so the result
        // is never null or empty.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = LocaleUtils.getCountryCode();
        }
        if (StringUtils.isNullOrEmpty(countryCode)) {
            countryCode = "ZZ";
        }

        return countryCode;
    }

    public static float microsToPrice(long price) {
        // Example: 1_990_000 micros becomes 1.990000 and then 1.99f. Scale 6 keeps every micro
        // exactly until the float conversion. That conversion keeps about 7 significant digits, so
        // 12_345_678_900_000 micros becomes 12345679.0f.
        return BigDecimal.valueOf(price)
                .divide(BigDecimal.valueOf(MICROS_PER_UNIT), 6, RoundingMode.HALF_EVEN)
                .floatValue();
    }

}
