/*
 * Creates the store-specific purchase service for a configuration. It maps the store code to a
 * class name, then uses reflection to call that class's newService(IapConfiguration) factory with
 * the configuration. Six store codes are recognized. Any other code, and any failed lookup or
 * call, ends in IllegalArgumentException.
 */
package com.cynovio.android.iap;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.cynovio.android.util.ReflectionUtils;

/**
 * Class for in-app purchase service factory.
 */
public class IapServices {
    private static final String FACTORY_METHOD_NAME = "newService";

    /**
     * Create in-app purchase service according to the store code of the configuration.
     *
     * @param configuration {@link IapConfiguration}
     * @return inapp purchase service.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T extends PurchaseUpdates> T newService(@NonNull IapConfiguration configuration) {
        String storeCode = configuration.getStoreCode();
        String serviceClassName = null;
        // Matching ignores case, so "gg" or "Gg" also selects the Google class. A null store code
        // matches nothing, and the error then reads "null" is not supported.
        if ("GG".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.cynovio.android.iap.google.GoogleIapService";
        } else if ("ONESTORE".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.cynovio.android.iap.onestore.OneStoreIapService";
        } else if ("GALAXY".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.cynovio.android.iap.galaxy.GalaxyIapService";
        } else if ("AMAZON".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.cynovio.android.iap.amazon.AmazonIapService";
        } else if ("HUAWEI".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.cynovio.android.iap.huawei.HuaweiIapService";
        } else if ("MYCARD".equalsIgnoreCase(storeCode)) {
            serviceClassName = "com.cynovio.android.iap.mycard.MyCardIapService";
        }

        if (!TextUtils.isEmpty(serviceClassName)) {
            try {
                final Method method = ReflectionUtils.getMethod(serviceClassName, FACTORY_METHOD_NAME, IapConfiguration.class);

                // The cast is unchecked. A factory returning some other type fails only where the
                // caller uses the result.
                return (T) ReflectionUtils.invoke(method, configuration);
            } catch (ClassNotFoundException e) {
                // Reflection failures are printed and fall through to the same
                // IllegalArgumentException as an unknown code. A store whose class is absent from
                // the app therefore reports as unsupported. InvocationTargetException covers an
                // exception thrown inside the factory itself.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        throw new IllegalArgumentException("\"" + storeCode + "\" is not supported store code.");
    }
}
