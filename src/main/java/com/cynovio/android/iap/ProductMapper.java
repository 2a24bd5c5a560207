package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.mobill.ProductDetails;

import com.cynovio.android.util.StringUtils;

/**
 * Mobill product 를 IapProduct 로 변환하는 유틸리티 클래스.
 */
public class ProductMapper {

    /**
     * Mobill 상품 정보를 IapProduct로 변경한다.
     *
     * @param productInfo Mobill product 객체
     * @return IapProduct로 매핑된 객체
     * @throws IapException 상품 정보의 필수 값이 비어 있을 경우 예외를 던진다.
     */
    @NonNull
    public static IapProduct toIapProduct(@NonNull ProductDetails productInfo) throws IapException {
        // productName is the only source for both title and description in the built product.
        String productName = productInfo.getProductName();
        String productId = productInfo.getProductId();
        String productSequence = productInfo.getProductSeq();
        String productCode = productInfo.getProductType();

        // The four checks run in this order. When several fields are empty, only the first
        // matching shared exception is thrown.
        if (StringUtils.isEmpty(productName)) {
            throw IapExceptions.EMPTY_PRODUCT_ID;
        }

        if (StringUtils.isEmpty(productId)) {
            throw IapExceptions.EMPTY_PRODUCT_SEQUENCE;
        }

        if (StringUtils.isEmpty(productSequence)) {
            throw IapExceptions.EMPTY_PRODUCT_TYPE;
        }

        if (StringUtils.isEmpty(productCode)) {
            throw IapExceptions.EMPTY_PRODUCT_TITLE;
        }

        // build() checks ID, sequence and type again. Those checks cannot fail here because the
        // fields were already checked above.
        return new IapProduct.Builder()
                .setProductId(productId)
                .setProductSequence(productSequence)
                .setProductType(productCode)
                .setProductDescription(productName)
                .setProductTitle(productName)
                .setActivated(productInfo.isInUse())
                .setExtras(productInfo.getExtras())
                .build();
    }

}
