package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.util.CoroutineLauncher

/**
 * 회원 탈퇴 기능을 제공하는 인터페이스입니다.
 */
interface Withdrawable {

    /**
     * 회원 탈퇴를 한다.
     *
     * @param userId 사용자 ID
     * @param accessToken AccessToken 값
     * @param callback 콜백
     */
    fun withdraw(userId: String, accessToken: String, callback: GamebaseCallback?) {
        // Returns at once; awaitWithdraw's result, null included, reaches the callback unchanged,
        // or is dropped when callback is null.
        CoroutineLauncher.launch("Withdrawable.withdraw") {
            val gamebaseException = awaitWithdraw(userId, accessToken)
            callback?.onCallback(gamebaseException)
        }
    }

    /**
     * 회원 탈퇴를 한다.
     *
     * @param userId 사용자 ID
     * @param accessToken AccessToken 값
     * @return GamebaseException?
     */
    suspend fun awaitWithdraw(userId: String, accessToken: String): GamebaseException?
}
