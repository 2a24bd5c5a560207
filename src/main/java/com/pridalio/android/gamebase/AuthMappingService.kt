package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Contract for adding and removing IdP mappings on a Gamebase account. Results come back only
 * through the callbacks. There are three ways to add a mapping: a normal add, a forced add from a
 * ForcingMappingTicket, and a forced add from a forcing mapping key with provider credentials. On
 * failure, a token may still be supplied if one could be read from the response. Otherwise it is
 * null.
 */
internal interface AuthMappingService {
    /**
     * 계정 매핑 정보를 추가한다.
     *
     * @param userId 매핑할 Gamebase 계정의 사용자 ID
     * @param accessToken 매핑할 Gamebase 계정의 Access Token 패스워드
     * @param authProviderConfiguration 매핑 공급자 정보
     * @param authProviderCredential 매핑 요청할 IdP 계정 정보
     * @param callback 콜백
     */
    fun addMapping(
        userId: String,
        accessToken: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        callback: AddMappingCallback
    )

    /**
     * 매핑 요청이 성공했을 때 또는 실패했을 때 호출된다.
     */
    interface AddMappingCallback {
        /**
         * 매핑 요청이 성공한 경우에 호출
         *
         * @param authToken 발급받은 access token 정보
         */
        fun onSuccess(authToken: AuthToken)

        /**
         * 매핑 요청이 실패한 경우 호출
         *
         * @param authToken 대체 access token
         * @param e 발생한 예외 정보
         */
        fun onFailure(authToken: AuthToken?, e: GamebaseException)
    }

    /**
     * Forcibly adds a mapping using a forcing mapping ticket.
     */
    fun addMappingForcibly(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        callback: AddMappingCallback
    )

    /**
     * Forcibly adds a mapping using a forcing mapping key.
     */
    fun addMappingForciblyByKey(
        userId: String,
        accessToken: String,
        forcingMappingKey: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        callback: AddMappingCallback
    )

    /**
     * Removes the mapping policy information of Gamebase account.
     *
     * @param providerName name of the mapping to remove
     * @param userId user ID of Gamebase account to remove
     * @param accessToken access token password of Gamebase account to remove
     * @param callback callback
     */
    fun removeMapping(providerName: String, userId: String, accessToken: String, callback: RemoveMappingCallback)

    /**
     * Called when mapping request succeeds or fails.
     */
    interface RemoveMappingCallback {
        /**
         * Called when the mapping request succeeds.
         *
         * @param authToken access token information
         */
        fun onSuccess(authToken: AuthToken)

        /**
         * Called if the mapping request fails.
         *
         * @param authToken the alternative access token
         * @param e information of exception occurred
         */
        fun onFailure(authToken: AuthToken?, e: GamebaseException)
    }
}
