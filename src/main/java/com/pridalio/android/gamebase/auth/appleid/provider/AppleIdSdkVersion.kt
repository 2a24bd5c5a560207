/*
 * Holds a version string as a compile-time constant.
 */
package com.pridalio.android.gamebase.auth.appleid.provider

object AppleIdSdkVersion {
    const val VERSION = "2.76.0"
}
