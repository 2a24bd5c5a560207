package com.cynovio.android.logger;

/**
 * Logger 상수 값 클래스
 */
public final class LoggerConstants {

    /**
     * 패키지 이름
     */
    public static final String packageName = "com.cynovio.android.logger";

    /**
     * SDK 버전
     */
    public static final String sdkVersion = "1.12.0";

    /**
     * 디버그 Logging 여부
     */
    public static final boolean debugLogging = false;

    /**
     * Build variant label of this artifact; debugLogging above is false for it.
     */
    public static final String buildType = "release";
}
