/*
 * Holds a result code, a message and an optional cause. @JvmOverloads also gives Java callers a
 * two-argument constructor with a null cause.
 */
package com.pridalio.android.gamebase.purchase.toastiap.result

class IapResult @JvmOverloads constructor(
    val code: Int,
    val message: String,
    val cause: Throwable? = null
) {
    companion object {
        const val CANCELED = 1
        const val ERROR = -1
        const val SUCCESS = 0

        @JvmStatic
        fun userCanceled() = IapResult(CANCELED, "User Canceled.")

        @JvmStatic
        fun fromThrowable(exception: Throwable) = IapResult(ERROR, "Error.", exception)
    }

    /**
     * Any non-zero code counts as a failure, so a canceled result counts as one too.
     */
    val isFailure get() = code != SUCCESS
    val isSuccess get() = code == SUCCESS
}
