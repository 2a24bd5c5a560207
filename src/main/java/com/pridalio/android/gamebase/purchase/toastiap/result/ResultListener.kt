/*
 * Single-method callback for an IapResult, so Kotlin callers can pass a lambda.
 */
package com.pridalio.android.gamebase.purchase.toastiap.result

internal fun interface ResultListener {
    fun onResult(result: IapResult)
}
