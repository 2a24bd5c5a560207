/*
 * Holds a version string as a compile-time constant for this package.
 */
package com.pridalio.android.gamebase.auth.twitter.provider

internal object SdkVersionInfo {

    const val VERSION = "2.76.0"
}
