package com.pridalio.android.gamebase.auth.appleid.provider

/**
 * Placeholder class with no members.
 */
class AppleIdSpare
