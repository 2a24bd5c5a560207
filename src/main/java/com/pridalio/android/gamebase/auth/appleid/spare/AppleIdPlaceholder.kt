package com.pridalio.android.gamebase.auth.appleid.spare

/**
 * Placeholder class with no members.
 */
class AppleIdPlaceholder
