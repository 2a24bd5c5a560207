package com.pridalio.android.gamebase.auth.google.provider

/**
 * The class has information of gamebase auth google plugin.
 */
object GoogleAuthVersion {
    /**
     * Gamebase auth google plugin version
     */
    const val sdkVersion: String = GoogleAuthBuildInfo.sdkVersion
}
