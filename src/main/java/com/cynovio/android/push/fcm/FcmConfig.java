package com.cynovio.android.push.fcm;

/**
 * FCM 모듈 설정 클래스.
 */
public final class FcmConfig {
    /**
     * 디버깅 여부.
     */
    public static final boolean DEBUG = false;

    /**
     * 패키지 이름.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.push.fcm";

    /**
     * 빌드 유형.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * FCM 모듈 버전.
     */
    public static final String VERSION = "1.12.0";
}
