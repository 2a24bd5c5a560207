/*
 * Holds this purchase module's SDK version name as a compile-time constant.
 */
package com.pridalio.android.gamebase.purchase.toastiap.version;

public class SdkVersion {
    public static final String VERSION_NAME = "2.76.0";
}
