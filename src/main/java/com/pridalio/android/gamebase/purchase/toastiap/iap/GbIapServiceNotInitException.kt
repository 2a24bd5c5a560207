/*
 * An exception with a message and an optional cause; the one-argument constructor passes null as
 * the cause.
 */
package com.pridalio.android.gamebase.purchase.toastiap.iap

class GbIapServiceNotInitException : Exception {
    constructor(message: String, cause: Throwable?) : super(message, cause)
    constructor(message: String) : this(message, null)
}
