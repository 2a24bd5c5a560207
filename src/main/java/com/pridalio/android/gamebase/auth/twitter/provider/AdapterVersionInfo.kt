/*
 * Holds the adapter version string that TwitterAuthProvider reports from getAdapterVersion.
 */
package com.pridalio.android.gamebase.auth.twitter.provider

internal object AdapterVersionInfo {

    const val VERSION = "2.76.0"
}
