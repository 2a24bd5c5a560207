package com.cynovio.android.crash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Crash platform type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CrashPlatform {

    /**
     * Android java platform.
     */
    String ANDROID_JAVA = "android-java";

    /**
     * Android cpp platform.
     */
    String ANDROID_CPP = "android-cpp";

    /**
     * Unity .NET platform.
     */
    String UNITY_CS = "unity-cs";
}
