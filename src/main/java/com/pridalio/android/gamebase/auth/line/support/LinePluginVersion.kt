/*
 * Holds a fixed LINE plugin version string as a compile-time constant.
 */
package com.pridalio.android.gamebase.auth.line.support

object LinePluginVersion {
    const val VERSION = "5.8.1"
}
