/*
 * Holds a fixed LINE auth version string as a compile-time constant.
 */
package com.pridalio.android.gamebase.auth.line.support

object LineAuthVersion {
    const val VERSION = "2.76.0"
}
