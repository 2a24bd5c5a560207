/*
 * Turns a market ProductDetails into an IapProduct. It reads four string fields and throws a
 * shared IapExceptions constant when any of them is empty; otherwise it copies the fields through
 * the builder.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import com.cynovio.android.util.StringUtils;
import com.cynovio.android.iap.mobill.ProductDetails;

/**
 * IapProduct converter.
 */
public class IapProductConverter {
    /**
     * Converts <code>ProductDetails</code> to <code>IapProduct</code>.
     *
     * @param productDetails Product details
     * @return IapProduct
     */
    @NonNull
    public static IapProduct toIapProduct(@NonNull ProductDetails productDetails) throws IapException {
        String name = productDetails.getProductName();
        String productId = productDetails.getProductId();
        String productSequence = productDetails.getProductSeq();
        String productType = productDetails.getProductType();

        // The checks run in this order, so the first empty field decides the exception. For
        // example, a detail with both an empty name and an empty id throws INVALID_RESPONSE.
        if (StringUtils.isEmpty(name)) {
            throw IapExceptions.INVALID_RESPONSE;
        }

        if (StringUtils.isEmpty(productId)) {
            throw IapExceptions.MISSING_PRODUCT_ID;
        }

        if (StringUtils.isEmpty(productSequence)) {
            throw IapExceptions.AUTH_FAILED;
        }

        if (StringUtils.isEmpty(productType)) {
            throw IapExceptions.PRODUCT_NOT_FOUND;
        }

        // The name fills both title and description, because no separate description is read. The
        // usage flag becomes activated, and the detail's full map goes in as extras.
        return new IapProduct.IapProductBuilder()
                .setProductId(productId)
                .setProductSequence(productSequence)
                .setProductType(productType)
                .setProductTitle(name)
                .setProductDescription(name)
                .setActivated(productDetails.isUsing())
                .setExtras(productDetails.toMap())
                .build();
    }
}
