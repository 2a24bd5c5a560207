/*
 * Holds the last-logged-in snapshot in memory, together with a flag that subclasses raise while
 * they rebuild it. Callers can read the snapshot directly, or they can await it through
 * waitAndGetLastLoggedInInfo. That method polls the flag until it drops or the time budget runs
 * out.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.base.GamebaseError
import kotlinx.coroutines.delay

abstract class GBTokenManagerBase : TokenManager {
    private var inRequestLastLoggedInInfoProgress: Boolean = false
    private var authLastLoggedInInfo: LastLoggedInInfo = LastLoggedInInfo()

    override fun isInRequestLastLoggedInInfoProgress(): Boolean {
        return inRequestLastLoggedInInfoProgress
    }

    override fun getLastLoggedInInfo(): LastLoggedInInfo {
        return authLastLoggedInInfo
    }

    /**
     * The method polls every 200 ms. For example, with maxWaitingSeconds 3 the budget is 3000 ms,
     * so it sleeps at most 15 times. With zero or negative seconds the budget starts at or below
     * zero, so the method returns error 101 at once. The method also returns error 101 if the flag
     * clears only on the final sleep, because the remaining time is checked rather than the flag.
     */
    override suspend fun waitAndGetLastLoggedInInfo(maxWaitingSeconds: Int): Result<LastLoggedInInfo> {
        val maxWaitingMillis = maxWaitingSeconds * 1000
        val checkPeriod = 200

        try {
            var remainingMillis = maxWaitingMillis
            // 로그인 정보 획득 완료까지 대기
            while (isInRequestLastLoggedInInfoProgress() && remainingMillis > 0) {
                delay(checkPeriod.toLong())
                remainingMillis -= checkPeriod
            }

            // 대기 타임아웃
            if (remainingMillis <= 0) {
                val gbException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.strategy.GBTokenManagerBase", 101, "Process is not finished yet."
                )
                return Result.failure(gbException)
            }
        } catch (e: InterruptedException) {
            val gbException = GamebaseError.newError(
                "com.pridalio.android.gamebase.auth.strategy.GBTokenManagerBase", 999, e
            )
            return Result.failure(gbException)
        }

        // 로그인 정보 획득 완료
        return Result.success(getLastLoggedInInfo())
    }

    /**
     * Subclasses replace the whole snapshot rather than mutating it, so readers see either the old
     * object or the new one.
     */
    protected fun setAuthLastLoggedInInfo(authLastLoggedInInfo: LastLoggedInInfo) {
        this.authLastLoggedInInfo = authLastLoggedInInfo
    }

    protected fun getAuthLastLoggedInInfo(): LastLoggedInInfo {
        return authLastLoggedInInfo
    }

    /**
     * Subclasses must set this to true before loading and back to false afterwards. Otherwise
     * waiters either return early or wait until timeout.
     */
    protected fun setInRequestLastLoggedInInfoProgress(isInProgress: Boolean) {
        this.inRequestLastLoggedInInfoProgress = isInProgress
    }
}
