package com.pridalio.android.gamebase.auth.google.provider

/**
 * The class has information of gamebase auth google plugin.
 */
object GoogleAuthBuildInfo {
    /**
     * Gamebase auth google plugin version
     */
    const val sdkVersion: String = "2.76.0"
}
