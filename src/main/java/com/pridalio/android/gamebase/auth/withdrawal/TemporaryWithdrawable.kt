/*
 * Turns the suspend request and cancel operations for temporary withdrawal into callback-style
 * calls. Implementers supply the two suspend functions, and the default methods launch a coroutine
 * through the launcher, wait for the result, then pass it to the optional callback.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.util.Outcome

interface TemporaryWithdrawable {

    suspend fun requestTemporaryWithdrawalResult(userId: String, accessToken: String): Outcome<GamebaseException?, TemporaryWithdrawalInfo?>

    /**
     * Whatever exception this returns, null included, reaches the cancel callback unchanged.
     */
    suspend fun cancelTemporaryWithdrawalResult(userId: String, accessToken: String): GamebaseException?

    fun cancelTemporaryWithdrawal(userId: String, accessToken: String, callback: GamebaseCallback?) {
        CoroutineHelper.launch("TemporaryWithdrawable.cancelTemporaryWithdrawal") {
            val error = cancelTemporaryWithdrawalResult(userId, accessToken)

            callback?.onCallback(error)
        }
    }

    fun requestTemporaryWithdrawal(userId: String, accessToken: String, callback: GamebaseDataCallback<TemporaryWithdrawalInfo>?) {
        CoroutineHelper.launch("TemporaryWithdrawable.requestTemporaryWithdrawal") {
            // Success sends its value with a null error, and Fail sends a null value with its
            // exception. Any other Outcome subtype calls no callback at all.
            when (val result = requestTemporaryWithdrawalResult(userId, accessToken)) {
                is Outcome.Success -> {
                    callback?.onCallback(result.value, null)
                }
                is Outcome.Fail -> {
                    callback?.onCallback(null, result.value)
                }
                else -> {}
            }
        }
    }
}
