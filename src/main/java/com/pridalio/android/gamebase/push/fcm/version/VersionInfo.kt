/*
 * Holds a compile-time constant version string in a singleton object.
 */
package com.pridalio.android.gamebase.push.fcm.version

object VersionInfo {
    const val version = "2.76.0"
}
