package com.pridalio.android.gamebase.auth.line.support

object LineSdkVersion {
    /**
     * Compile-time constant, so callers copy this value in at build time and must be rebuilt to
     * see a change.
     */
    const val VERSION = "2.76.0"
}
