package com.pridalio.android.gamebase

/**
 * Gamebase.setDebugMode / isDebugMode: the SDK's debug state lives in GamebaseSystemInfo and
 * GamebaseCore turns the debug logs on or off with it.
 */
fun setDebugMode(debugMode: Boolean) {
    GamebaseCore.getInstance().setDebugMode(debugMode)
}

fun isDebugMode(): Boolean = GamebaseSystemInfo.getInstance().isDebugMode
