/*
 * True when this version orders at or above other; "1.10" isVersionAtLeast "1.9".
 */
package com.pridalio.android.gamebase.util

infix fun String.isVersionAtLeast(other: String): Boolean {
  return MavenVersion(this) >= MavenVersion(other)
}
