package com.cynovio.android.push.analytics;

/**
 * Push Analytics Library의 빌드 설정 정보를 제공한다.
 */
public final class BuildConfig {
    /**
     * {@value}
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.push.analytics";

    /**
     * {@value}
     */
    public static final String BUILD_TYPE = "release";

    /**
     * {@value}
     */
    public static final boolean DEBUG = false;

    /**
     * {@value}
     */
    public static final String VERSION_NAME = "1.12.0";
}
