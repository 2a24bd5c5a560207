package com.pridalio.android.gamebase.purchase.toastiap.core

import com.cynovio.android.iap.p_2

/** The error message of a result for an unsupported module. */
const val NOT_SUPPORTED_MODULE = "Not supported module"

/**
 * Returns a result with code -2 for an unsupported module.
 */
fun notSupportedResult(): p_2 {
    // Shares code -2 with createNotSupportedResultWithMessage; only the message differs.
    return p_2(-2, NOT_SUPPORTED_MODULE, null)
}

/**
 * Returns a result with code 5 and the given [message].
 */
fun createErrorResult(message: String): p_2 {
    return p_2(5, message)
}

/**
 * Returns a result with code -2 and the given [message].
 */
internal fun createNotSupportedResultWithMessage(message: String): p_2 {
    return p_2(-2, message, null)
}
