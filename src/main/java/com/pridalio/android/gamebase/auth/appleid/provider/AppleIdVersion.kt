/*
 * Holds the adapter version string that the Apple ID provider logs and reports.
 */
package com.pridalio.android.gamebase.auth.appleid.provider

object AppleIdVersion {
    const val VERSION = "2.76.0"
}
