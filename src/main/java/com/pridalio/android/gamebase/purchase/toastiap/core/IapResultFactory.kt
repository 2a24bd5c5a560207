package com.pridalio.android.gamebase.purchase.toastiap.core

import com.cynovio.android.iap.IapResult

/** The error message of a result for an unsupported module. */
const val NOT_SUPPORTED_MODULE = "Not supported module"

/**
 * Returns a result with code -2 for an unsupported module.
 */
fun notSupportedResult(): IapResult {
    // Shares code -2 with createNotSupportedResultWithMessage; only the message differs.
    return IapResult(-2, NOT_SUPPORTED_MODULE, null)
}

/**
 * Returns a result with code 5 and the given [message].
 */
fun createErrorResult(message: String): IapResult {
    return IapResult(5, message)
}

/**
 * Returns a result with code -2 and the given [message].
 */
internal fun createNotSupportedResultWithMessage(message: String): IapResult {
    return IapResult(-2, message, null)
}
