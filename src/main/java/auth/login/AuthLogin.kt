/*
 * Sends token-based and identity-provider login requests over the shared GamebaseWebSocket and
 * turns each asynchronous reply into a success or failure callback. Both public methods validate
 * their inputs, build a request stamped with the server API version and app id given at
 * construction, and hand a reply handler to sendRequest. Each handler tries to parse an AuthToken
 * from the reply JSON, then checks the transport exception, a missing reply, a missing token and
 * the server's success flag in that order, stopping at the first failure. Token login failures
 * also carry the server's reset flags, which IdP login failures do not.
 */
package auth.login

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.reportWithPayload
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.IdPLoginRequest
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ApiResponse

class AuthLogin(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : AuthLoginApi {

    override fun requestTokenLogin(
        providerName: String,
        headerAccessToken: String?,
        payloadAccessToken: String,
        subCode: String?,
        authExtraParams: Map<String?, Any?>?,
        callback: AuthLoginApi.TokenLoginCallback
    ) {
        Logger.d(TAG, "requestTokenLogin()")

        // Both values are checked before a request is built, so an empty provider name or payload
        // token never reaches sendRequest.
        Preconditions.requireNonEmpty(providerName, "providerName")
        Preconditions.requireNonEmpty(payloadAccessToken, "accessToken")

        val request = TokenLoginRequest(
            providerName,
            headerAccessToken,
            payloadAccessToken,
            subCode,
            authExtraParams,
            serverApiVersion,
            appId
        )
        // The first callback argument is ignored; the reply and any transport exception go to the
        // handler, which alone decides which callback method runs.
        gamebaseWebSocket.sendRequest(request) { _, response, exception ->
            handleTokenLoginResponse(callback, response, exception)
        }
    }

    override fun requestIdpLogin(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        callback: AuthLoginApi.IdpLoginCallback
    ) {
        Logger.d(TAG, "requestLoginWithIdPCredential()")

        Preconditions.requireValid(authProviderConfiguration, "authProviderConfiguration")
        Preconditions.requireValid(authProviderCredential, "authProviderCredential")

        val request = IdPLoginRequest(
            authProviderConfiguration,
            authProviderCredential,
            serverApiVersion,
            appId
        )
        gamebaseWebSocket.sendRequest(request) { _, response, exception ->
            handleIdpLoginResponse(callback, response, exception)
        }
    }

    private fun handleTokenLoginResponse(
        callback: AuthLoginApi.TokenLoginCallback,
        response: ApiResponse?,
        exception: GamebaseException?
    ) {
        var authToken: AuthToken? = null

        // Parsing runs before the exception check so that a token found in an error reply still
        // reaches onFailure; a parse error, however, wins over any transport exception and is
        // reported with no token.
        try {
            authToken = response?.json?.let {
                ValueObject.fromJson(it, AuthToken::class.java)
            }
        } catch (e: Exception) {
            Logger.w(TAG, e.message)
            notifyLoginFailed(callback, null, GamebaseError.newError(DOMAIN, AUTH_UNKNOWN_ERROR, e))
            return
        }

        if (exception != null) {
            notifyLoginFailed(callback, authToken, exception)
            return
        }
        // No exception and no reply is treated as an unknown error and is also sent through
        // reportWithPayload, which the IdP handler does not do.
        if (response == null) {
            Logger.w(TAG, "GamebaseException is null but response is null, too!")
            val error = GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                AUTH_UNKNOWN_ERROR,
                "GamebaseException is null but response is null, too!"
            )
            reportWithPayload(
                "$TAG.loginWithGamebaseAccessToken",
                "GamebaseException is null but response is null, too!",
                error,
                null
            )
            notifyLoginFailed(callback, null, error)
            return
        }
        // Reached when the reply carries no JSON or parsing yields null, even if the server marked
        // the request successful.
        if (authToken == null) {
            notifyLoginFailed(callback, null, createParsingError())
            return
        }

        // Only here are the server's isResetAuthToken and isResetLastLoggedInProvider flags
        // forwarded; every earlier failure goes through notifyLoginFailed with both set to false.
        if (!response.isSuccessful) {
            Logger.w(TAG, "Request tokenLogin failed (${response.json})")

            val error = response.createException(DOMAIN, "tokenLogin")
            callback.onFailure(authToken, error, response.isResetAuthToken, response.isResetLastLoggedInProvider)
            return
        }

        Logger.d(TAG, "Request tokenLogin successful")
        Logger.i(TAG, "authToken: $authToken")
        callback.onSuccess(authToken)
    }

    /**
     * Follows the same order of checks as handleTokenLoginResponse, but IdpLoginCallback.onFailure
     * takes only the token and the error, and a missing reply is not reported.
     */
    private fun handleIdpLoginResponse(
        callback: AuthLoginApi.IdpLoginCallback,
        response: ApiResponse?,
        exception: GamebaseException?
    ) {
        var authToken: AuthToken? = null

        try {
            authToken = response?.json?.let {
                ValueObject.fromJson(it, AuthToken::class.java)
            }
        } catch (e: Exception) {
            Logger.w(TAG, e.message)
            callback.onFailure(null, GamebaseError.newError(DOMAIN, AUTH_UNKNOWN_ERROR, e))
            return
        }

        if (exception != null) {
            callback.onFailure(authToken, exception)
            return
        }
        if (response == null) {
            Logger.w(TAG, "GamebaseException is null but response is null, too!")
            val error = GamebaseError.newErrorWithAppendMessage(DOMAIN,
                AUTH_UNKNOWN_ERROR,
                "GamebaseException is null but response is null, too!"
            )
            callback.onFailure(null, error)
            return
        }
        if (authToken == null) {
            callback.onFailure(null, createParsingError())
            return
        }

        if (!response.isSuccessful) {
            Logger.w(TAG, "Request idpLogin failed (${response.json})")

            callback.onFailure(authToken, response.createException(DOMAIN, "idPLogin"))
            return
        }

        Logger.d(TAG, "Request idpLogin successful")
        Logger.i(TAG, "authToken: $authToken")
        callback.onSuccess(authToken)
    }

    /**
     * Used by both handlers when a reply yields no AuthToken; logs the message and wraps it as
     * AUTH_UNKNOWN_ERROR in this class's error domain.
     */
    private fun createParsingError(): GamebaseException {
        val msg = "authToken parsing failed"
        Logger.w(TAG, msg)
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            AUTH_UNKNOWN_ERROR,
            msg
        )
    }

    private fun notifyLoginFailed(
        callback: AuthLoginApi.TokenLoginCallback,
        authToken: AuthToken?,
        exception: GamebaseException
    ) {
        // Local failures (parse errors, transport exceptions, missing replies) never reset the
        // stored token or the last logged-in provider.
        callback.onFailure(authToken, exception, false, false)
    }

    companion object {
        private const val TAG = "AuthLogin"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.login.AuthLogin"
        private const val AUTH_UNKNOWN_ERROR = 3999
    }
}
