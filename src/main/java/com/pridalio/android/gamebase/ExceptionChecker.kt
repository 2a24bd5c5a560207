package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Reads the outcome carried by a [GamebaseException]. A null exception, or one whose code is
 * [GamebaseError.SUCCESS], means success; anything else is an error.
 */
object ExceptionChecker {

    @JvmStatic
    fun isSuccess(exception: GamebaseException?): Boolean =
        exception == null || exception.code == GamebaseError.SUCCESS

    @JvmStatic
    fun isError(exception: GamebaseException?): Boolean = !isSuccess(exception)

    @JvmStatic
    fun isFailure(exception: GamebaseException?): Boolean = !isSuccess(exception)

    @JvmStatic
    fun isNoError(exception: GamebaseException?): Boolean = isSuccess(exception)

    @JvmStatic
    fun isExceptionOccurred(exception: GamebaseException?): Boolean = !isSuccess(exception)

    @JvmStatic
    fun isNoExceptionOccurred(exception: GamebaseException?): Boolean = isSuccess(exception)

    /**
     * True for an error that is worth reporting to the caller's callback, i.e. any error.
     */
    @JvmStatic
    fun shouldNotify(exception: GamebaseException?): Boolean = isError(exception)

    @JvmStatic
    fun isUserCanceled(exception: GamebaseException?): Boolean =
        when (exception?.code) {
            GamebaseError.AUTH_USER_CANCELED,
            GamebaseError.PURCHASE_USER_CANCELED -> true
            else -> false
        }

    @JvmStatic
    fun isExternalLibraryError(exception: GamebaseException?): Boolean =
        when (exception?.code) {
            GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR,
            GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
            GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR,
            GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
            GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR -> true
            else -> false
        }

    /**
     * True when the push channel (the push SDK underneath Gamebase) failed the request.
     */
    @JvmStatic
    fun isChannelError(exception: GamebaseException?): Boolean =
        exception?.code == GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR
}
