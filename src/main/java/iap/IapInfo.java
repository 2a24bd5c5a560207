/*
 * Holds fixed build details as public static constants that other code reads.
 */
package iap;

public final class IapInfo {
    /**
     * These are compile-time constants that get copied into the code using them, so changing one
     * means recompiling that code.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.iap.core";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.12.0";
    public static final boolean DEBUG = false;
}
