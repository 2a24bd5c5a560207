/*
 * Sends account-mapping requests (add, forced add by ticket, forced add by key, and remove) over a
 * shared GamebaseWebSocket and turns each reply into a callback. Each public method checks its
 * arguments with Preconditions, builds a request that also carries the constructor's
 * serverApiVersion and appId, and hands it to sendRequest. Every reply handler first tries to
 * parse the response JSON into an AuthToken, then tests in a fixed order: transport exception,
 * missing response, unparsable token, unsuccessful status, and finally success. Each handler calls
 * exactly one callback method, and two private helpers build the GamebaseException for the
 * missing-response and parse-failure cases.
 */
package com.pridalio.android.gamebase

import app.auth.request.AddMappingForciblyRequest
import app.auth.request.RemoveMappingRequest
import com.pridalio.android.gamebase.AuthSettings.ErrorMapper
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.AddMappingRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Holds no mutable state of its own; the socket and the two strings given at construction are only
 * read and passed into each request built below.
 */
internal class AuthMapping(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : AuthMappingService {

    override fun addMapping(
        userId: String,
        accessToken: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        callback: AuthMappingService.AddMappingCallback
    ) {
        Logger.d(TAG, "requestAddMapping()")

        // accessToken is not checked here, while removeMapping does check its accessToken for
        // emptiness.
        Preconditions.checkNotEmpty(userId, "userId")
        Preconditions.checkNotNull(authProviderConfiguration, "providerConfiguration")
        Preconditions.checkNotNull(authProviderCredential, "providerCredential")

        // Passing false here is the difference from addMappingForciblyByKey, which builds the same
        // request type with true and a forcingMappingKey.
        val request = AddMappingRequest(
            userId,
            accessToken,
            false,
            authProviderConfiguration,
            authProviderCredential,
            serverApiVersion,
            appId
        )

        mGamebaseWebSocket.sendRequest(
            request
        ) { _, response, exception ->
            val authToken: AuthToken? = try {
                // Parsing runs before the exception check, so a failed call that still has a JSON
                // body can hand a token to onFailure; any parse exception is logged at verbose
                // level and becomes null.
                response?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
            } catch (e: Exception) {
                Logger.v(TAG, e.message)
                null
            }
            // A reported exception wins over every other outcome, and authToken may be null or set
            // here depending on the parse above.
            if (null != exception) {
                callback.onFailure(authToken, exception)
                return@sendRequest
            }

            // Reached only when sendRequest reported neither an exception nor a response.
            if (null == response) {
                callback.onFailure(null, nullResponseError())
                return@sendRequest
            }

            // Tested before isSuccessful, so an error reply whose body does not parse as an
            // AuthToken is reported as authTokenParseError, not as the server error ErrorMapper
            // would build.
            if (null == authToken) {
                callback.onFailure(null, authTokenParseError())
                return@sendRequest
            }

            // A parsed but unsuccessful reply passes both the token and a client error built from
            // the response, tagged with this class name and the method name.
            if (!response.isSuccessful) {
                Logger.v(TAG, "Request addMapping failed (" + response.json + ")")
                callback.onFailure(
                    authToken, ErrorMapper.createClientError(
                        response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
                        "addMapping"
                    )
                )
                return@sendRequest
            }

            Logger.d(TAG, "Request addMapping successful")
            Logger.i(TAG, "authToken: $authToken")
            // Reached only with a present, successful response whose body parsed into an
            // AuthToken.
            callback.onSuccess(authToken)
        }
    }

    override fun addMappingForcibly(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        callback: AuthMappingService.AddMappingCallback
    ) {
        Logger.d(TAG, "requestAddMapping forcibly() - Ticket")

        Preconditions.checkNotEmpty(userId, "userId")
        Preconditions.checkNotEmpty(currentUserAccessToken, "currentUserAccessToken")
        // All three ticket fields must be non-empty, whereas the key variant below checks only
        // userId and the key.
        Preconditions.checkNotEmpty(forcingMappingTicket.forcingMappingKey, "forcingMappingKey")
        Preconditions.checkNotEmpty(forcingMappingTicket.idPCode, "idPCode")
        Preconditions.checkNotEmpty(forcingMappingTicket.accessToken, "mappedUserAccessToken")

        // The whole ticket is passed to the request rather than its separate fields.
        val request = AddMappingForciblyRequest(
            userId,
            currentUserAccessToken,
            forcingMappingTicket,
            serverApiVersion,
            appId
        )

        mGamebaseWebSocket.sendRequest(
            request
        ) { _, response, exception ->
            val authToken: AuthToken? = try {
                // Any exception thrown by fromJson is caught and yields null, which the parse
                // check below turns into authTokenParseError.
                response?.let { ValueObject.fromJson(it.json, AuthToken::class.java) }
            } catch (e: Exception) {
                Logger.v(TAG, e.message)
                null
            }
            if (null != exception) {
                callback.onFailure(authToken, exception)
                return@sendRequest
            }

            if (null == response) {
                callback.onFailure(null, nullResponseError())
                return@sendRequest
            }

            if (null == authToken) {
                callback.onFailure(null, authTokenParseError())
                return@sendRequest
            }

            // Same handling as addMapping: the parsed token goes back with a client error mapped
            // from the unsuccessful response.
            if (!response.isSuccessful) {
                Logger.v(TAG, "Request addMappingForcibly failed (" + response.json + ")")
                callback.onFailure(
                    authToken, ErrorMapper.createClientError(
                        response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
                        "addMapping"
                    )
                )
                return@sendRequest
            }

            Logger.d(TAG, "Request addMappingForcibly successful")
            Logger.i(TAG, "authToken: $authToken")
            callback.onSuccess(authToken)
        }
    }

    override fun addMappingForciblyByKey(
        userId: String,
        accessToken: String,
        forcingMappingKey: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        callback: AuthMappingService.AddMappingCallback
    ) {
        Logger.d(TAG, "requestAddMapping forcibly() - Key")

        // Only userId and the key are checked here; configuration, credential and accessToken go
        // to the request unchecked.
        Preconditions.checkNotEmpty(userId, "userId")
        Preconditions.checkNotEmpty(forcingMappingKey, "forcingMappingKey")

        // true with forcingMappingKey asks the same AddMappingRequest type for a forced mapping,
        // with the same provider configuration and credential arguments as addMapping.
        val request = AddMappingRequest(
            userId,
            accessToken,
            true,
            forcingMappingKey,
            authProviderConfiguration,
            authProviderCredential,
            serverApiVersion,
            appId
        )

        mGamebaseWebSocket.sendRequest(
            request
        ) { _, response, exception ->
            val authToken: AuthToken? = try {
                response?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
            } catch (e: Exception) {
                Logger.v(TAG, e.message)
                null
            }

            if (null != exception) {
                callback.onFailure(authToken, exception)
                return@sendRequest
            }

            if (null == response) {
                callback.onFailure(null, nullResponseError())
                return@sendRequest
            }

            if (null == authToken) {
                callback.onFailure(null, authTokenParseError())
                return@sendRequest
            }

            // As in the other handlers, a token is required before this point, so only parsable
            // error bodies reach ErrorMapper.
            if (!response.isSuccessful) {
                Logger.v(TAG, "Request addMapping failed (" + response.json + ")")
                callback.onFailure(
                    authToken, ErrorMapper.createClientError(
                        response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
                        "addMapping"
                    )
                )
                return@sendRequest
            }

            Logger.d(TAG, "Request addMapping successful")
            Logger.i(TAG, "authToken: $authToken")
            callback.onSuccess(authToken)
        }
    }

    override fun removeMapping(
        providerName: String,
        userId: String,
        accessToken: String,
        callback: AuthMappingService.RemoveMappingCallback
    ) {
        Logger.d(TAG, "requestRemoveMapping()")

        // Unlike addMapping, removal checks all three strings, including accessToken.
        Preconditions.checkNotEmpty(providerName, "providerName")
        Preconditions.checkNotEmpty(userId, "userId")
        Preconditions.checkNotEmpty(accessToken, "accessToken")

        // No provider configuration or credential is sent, only the provider name and the
        // account's userId and accessToken.
        val request = RemoveMappingRequest(
            providerName,
            userId,
            accessToken,
            serverApiVersion,
            appId
        )

        mGamebaseWebSocket.sendRequest(
            request
        ) { _, response, exception ->
            val authToken: AuthToken? = try {
                response?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
            } catch (e: Exception) {
                Logger.v(TAG, e.message)
                null
            }

            if (null != exception) {
                callback.onFailure(authToken, exception)
                return@sendRequest
            }

            if (null == response) {
                callback.onFailure(null, nullResponseError())
                return@sendRequest
            }

            // Even a removal counts as successful only if the reply body parses into an AuthToken,
            // which is what onSuccess receives.
            if (null == authToken) {
                callback.onFailure(null, authTokenParseError())
                return@sendRequest
            }

            if (!response.isSuccessful) {
                Logger.v(TAG, "Request removeMapping failed (" + response.json + ")")
                callback.onFailure(
                    authToken, ErrorMapper.createClientError(
                        response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
                        "removeMapping"
                    )
                )
                return@sendRequest
            }

            Logger.d(TAG, "Request removeMapping successful")
            Logger.i(TAG, "authToken: $authToken")
            callback.onSuccess(authToken)
        }
    }

    /**
     * Logs a warning, then builds an exception with this class name as domain, code 3999 and a
     * fixed message; the caller passes it to onFailure with a null token.
     */
    private fun authTokenParseError(): GamebaseException {
        Logger.w(TAG, "authToken parsing failed.")
        val exception: GamebaseException = GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
            3999,
            "authToken parsing failed."
        )
        return exception
    }

    /**
     * Used when sendRequest reports neither an exception nor a response.
     */
    private fun nullResponseError(): GamebaseException {
        Logger.w(TAG, "GamebaseException is null but response is null, too!")
        // Uses the same domain and code as authTokenParseError, so the two failures differ only by
        // the appended message.
        val exception: GamebaseException = GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
            3999,
            "GamebaseException is null but response is null, too!"
        )
        return exception
    }

    companion object {
        /**
         * Tag shared by every Logger call in this class.
         */
        private const val TAG = "AuthMapping"
    }
}
