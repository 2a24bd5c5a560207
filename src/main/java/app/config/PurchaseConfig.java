/*
 * Compile-time constants giving the release build type, the package name and a purchase flag set
 * to false.
 */
package app.config;

/**
 * Stores build-time configuration.
 */
public final class PurchaseConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean PURCHASE_ENABLED = false;
    public static final String PACKAGE_NAME = "com.pridalio.android.gamebase.purchase.gg";
}
