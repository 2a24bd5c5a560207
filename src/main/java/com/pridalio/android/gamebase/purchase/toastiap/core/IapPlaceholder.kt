/*
 * Declares an empty internal class with no members or behavior.
 */
package com.pridalio.android.gamebase.purchase.toastiap.core

internal class IapPlaceholder
