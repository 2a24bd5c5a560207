/*
 * Declares an internal class with an empty body and no behavior.
 */
package com.pridalio.android.gamebase.auth.google.provider

internal class EmptyAuthMarkerD
