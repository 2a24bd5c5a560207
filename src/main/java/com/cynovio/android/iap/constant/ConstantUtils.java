package com.cynovio.android.iap.constant;

/**
 * The Constant Utility
 */
public final class ConstantUtils {

    /**
     * 외부에서 생성할 수 없는 생성자
     */
    private ConstantUtils() {
    }

}
