package com.cynovio.android.iap.google;

/**
 * The google in-app purchase service constants.
 */
public final class GoogleConstants {
    /**
     * Final with a private constructor, so this class cannot be subclassed or created from
     * outside.
     */
    private GoogleConstants() {
        // 외부에서 생성할 수 없는 생성자
    }
}
