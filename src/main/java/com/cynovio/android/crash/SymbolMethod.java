package com.cynovio.android.crash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Crash report symbol method type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SymbolMethod {

    /**
     * Symbolication method using ProGuard.
     */
    String PROGUARD = "proguard";

    /**
     * Symbolication method using Breakpad.
     */
    String BREAKPAD = "breakpad";

    /**
     * Methods that are not symbolicated.
     */
    String NONE = "none";
}
