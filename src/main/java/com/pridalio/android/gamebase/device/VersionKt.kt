/*
 * Compares two version strings through Version's ordering.
 */
package com.pridalio.android.gamebase.device

infix fun String.isVersionAtLeast(other: String) = Version(this) >= Version(other)
