/*
 * Holds two groups of entry points. AuthLoginImpl implements AuthLoginContract: each request
 * validates its inputs, builds an IdP or token login request stamped with the server API version
 * and app id, and sends it over the GamebaseWebSocket. Each response is then turned into exactly
 * one callback. The companion's static purchase methods each store a non-null Activity in
 * GamebaseCore, then forward to PurchaseRequestHelper along with the core's purchase service.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.IdPLoginRequest
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchase.PurchaseRequestHelper
import com.pridalio.android.gamebase.response.ApiResponse
import kotlin.jvm.JvmStatic

private const val TAG = "AuthLogin"

class PurchaseApi {

    /**
     * Callback contract for the two login flows; only the token flow reports whether a failure is
     * retryable and whether logout is required.
     */
    interface AuthLoginContract {

        /**
         * onFailure may still carry a token that was parsed from the response body.
         */
        interface IdpLoginCallback {
            fun onSuccess(authToken: AuthToken)
            fun onFailure(authToken: AuthToken?, exception: GamebaseException)
        }

        /**
         * On an unsuccessful reply, retryable and logoutRequired come from the response; for local
         * or transport failures they are fixed to true and false.
         */
        interface TokenLoginCallback {
            fun onSuccess(authToken: AuthToken)
            fun onFailure(authToken: AuthToken?, exception: GamebaseException, retryable: Boolean, logoutRequired: Boolean)
        }

        fun requestIdpLogin(
            authProviderConfiguration: AuthProviderConfiguration,
            authProviderCredential: AuthProviderCredential,
            callback: IdpLoginCallback
        )

        fun requestTokenLogin2(
            providerName: String,
            providerUserId: String?,
            payloadAccessToken: String,
            providerRefreshToken: String?,
            payloadTokenType: Map<String, Any?>?,
            callback: TokenLoginCallback
        )
    }

    /**
     * Every request built here carries serverApiVersion and appId and goes through the one socket
     * passed in.
     */
    class AuthLoginImpl(
        private val socket: GamebaseWebSocket,
        private val serverApiVersion: String,
        private val appId: String
    ) : AuthLoginContract {

        /**
         * Both inputs go through Preconditions before the request is built. The reply is handled
         * in the socket callback, so this method returns before any result arrives.
         */
        override fun requestIdpLogin(
            authProviderConfiguration: AuthProviderConfiguration,
            authProviderCredential: AuthProviderCredential,
            callback: AuthLoginContract.IdpLoginCallback
        ) {
            Logger.d(TAG, "requestLoginWithIdPCredential()")

            // Validate
            Preconditions.requireValid(authProviderConfiguration, "authProviderConfiguration")
            Preconditions.requireValid(authProviderCredential, "authProviderCredential")

            val api = IdPLoginRequest(authProviderConfiguration, authProviderCredential, serverApiVersion, appId)
            // The first callback argument is ignored; only the response and the exception decide
            // the outcome.
            socket.request(api) { _, response, exception ->
                handleIdpLoginResponse(callback, response, exception)
            }
        }

        /**
         * Only providerName and the access token are checked for emptiness; user id, refresh token
         * and token type may be null and are passed through unchanged.
         */
        override fun requestTokenLogin2(
            providerName: String,
            providerUserId: String?,
            payloadAccessToken: String,
            providerRefreshToken: String?,
            payloadTokenType: Map<String, Any?>?,
            callback: AuthLoginContract.TokenLoginCallback
        ) {
            Logger.d(TAG, "requestTokenLogin()")

            // Validate
            Preconditions.requireNonEmpty(providerName, "providerName")
            Preconditions.requireNonEmpty(payloadAccessToken, "accessToken")

            val req = TokenLoginRequest(
                providerName,
                providerUserId,
                payloadAccessToken,
                providerRefreshToken,
                payloadTokenType,
                serverApiVersion,
                appId
            )
            socket.request(req) { _, response, exception ->
                handleTokenLoginResponse(callback, response, exception)
            }
        }

        /**
         * Shared by both flows when a response is present but no token could be read from it; it
         * wraps the fixed text in error code 3999.
         */
        private fun createParseFailureException(): GamebaseException {
            Logger.w(TAG, "authToken parsing failed")
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.auth.login.AuthLogin",
                3999,
                "authToken parsing failed"
            )
        }

        /**
         * Checks run in a fixed order, and each failing check ends with one onFailure call: body
         * parsing, then the transport exception, then a missing response, then a missing token,
         * then the HTTP outcome. Parsing first lets a transport failure still pass along a token
         * read from the body. Example: an unsuccessful reply whose body parses gives
         * onFailure(token, client error, response.isRetryable, response.isLogoutRequired), and a
         * successful one gives onSuccess(token).
         */
        private fun handleTokenLoginResponse(
            callback: AuthLoginContract.TokenLoginCallback,
            response: ApiResponse?,
            exception: GamebaseException?
        ) {
            var authToken: AuthToken? = null
            if (null != response) {
                try {
                    // A null body leaves authToken null; only a parse that throws is handled in
                    // the catch.
                    val authTokenEntity = response.body?.let {
                        ValueObject.fromJson(it, AuthToken::class.java)
                    }
                    authToken = authTokenEntity
                } catch (e: Exception) {
                    Logger.w(TAG, e.message)

                    // A parse exception becomes error 3999 and is reported as retryable and not
                    // requiring logout.
                    val jsonException = GamebaseError.newError("com.pridalio.android.gamebase.auth.login.AuthLogin", 3999, e)
                    notifyTokenLoginResult(callback, authToken, jsonException)
                    return
                }
            }
            // A transport exception wins over the response status and passes on whatever token was
            // parsed, flagged retryable.
            if (null != exception) {
                notifyTokenLoginResult(callback, authToken, exception)
                return
            }
            // Reached only when both response and exception are null. This case is also sent to
            // reportWithObject, which the IdP flow does not do.
            if (null == response) {
                val msg = "GamebaseException is null but response is null, too!"
                Logger.w(TAG, msg)

                val jsonException: GamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.login.AuthLogin",
                    3999,
                    msg
                )

                reportWithObject("AuthLogin.loginWithGamebaseAccessToken", msg, jsonException, null)

                notifyTokenLoginResult(callback, null, jsonException)
                return
            }
            // Must follow the null-response check, because a null response also leaves the token
            // null but needs its own message.
            if (null == authToken) {
                notifyTokenLoginResult(callback, null, createParseFailureException())
                return
            }
            if (!response.isSuccessful) {
                Logger.w(TAG, "Request tokenLogin failed (" + response.body + ")")

                // The client error is built from the response itself, and the retry and logout
                // flags are read from the response rather than fixed.
                val clientException: GamebaseException = GamebaseErrors.ErrorMapper
                        .createClientError(response, "com.pridalio.android.gamebase.auth.login.AuthLogin", "tokenLogin")
                val retryable: Boolean = response.isRetryable
                val logoutRequired: Boolean = response.isLogoutRequired
                callback.onFailure(authToken, clientException, retryable, logoutRequired)
                return
            }
            Logger.d(TAG, "Request tokenLogin successful")
            Logger.i(TAG, "authToken: $authToken")
            // Success needs both a parsed token and a successful response.
            callback.onSuccess(authToken)
        }

        /**
         * Used for every failure that is not a rejection by the server, so each one is flagged
         * retryable and not requiring logout.
         */
        private fun notifyTokenLoginResult(
            callback: AuthLoginContract.TokenLoginCallback,
            authToken: AuthToken?,
            exception: GamebaseException
        ) {
            callback.onFailure(authToken, exception, true, false)
        }

        /**
         * Uses the same check order as handleTokenLoginResponse, but failures carry no retry or
         * logout flags, and a parse exception passes a null token.
         */
        private fun handleIdpLoginResponse(
            callback: AuthLoginContract.IdpLoginCallback,
            response: ApiResponse?,
            exception: GamebaseException?
        ) {
            var authToken: AuthToken? = null
            if (null != response) {
                try {
                    val authTokenEntity = response.body?.let {
                        ValueObject.fromJson(it, AuthToken::class.java)
                    }
                    authToken = authTokenEntity
                } catch (e: Exception) {
                    Logger.w(TAG, e.message)

                    val jsonException = GamebaseError.newError("com.pridalio.android.gamebase.auth.login.AuthLogin", 3999, e)
                    callback.onFailure(null, jsonException)
                    return
                }
            }
            if (null != exception) {
                callback.onFailure(authToken, exception)
                return
            }
            if (null == response) {
                val msg = "GamebaseException is null but response is null, too!"
                Logger.w(TAG, msg)

                val jsonException: GamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.login.AuthLogin",
                    3999,
                    msg
                )
                callback.onFailure(null, jsonException)
                return
            }
            // A present response without a body ends here as a parse failure and never reaches the
            // success check.
            if (null == authToken) {
                callback.onFailure(null, createParseFailureException())
                return
            }
            // An unsuccessful reply still passes along the parsed token together with the mapped
            // client error.
            if (!response.isSuccessful) {
                Logger.w(TAG, "Request idpLogin failed (" + response.body + ")")

                val clientException = GamebaseErrors.ErrorMapper.createClientError(
                    response,
                    "com.pridalio.android.gamebase.auth.login.AuthLogin",
                    "idPLogin"
                )
                callback.onFailure(authToken, clientException)
                return
            }
            Logger.d(TAG, "Request idpLogin successful")
            Logger.i(TAG, "authToken: $authToken")
            callback.onSuccess(authToken)
        }
    }

    /**
     * Each method stores a non-null Activity on GamebaseCore before forwarding; a null Activity is
     * still passed to the helper as is.
     */
    companion object {
        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestPurchaseReceipt(
            activity: Activity?,
            timeout: Long,
            callback: GamebaseDataCallback<PurchasableReceipt>?
        ) {
            // setActivity runs first so the core already holds this Activity when the purchase
            // service is fetched and used.
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            PurchaseRequestHelper.requestPurchaseReceipt(GamebaseCore.getInstance().getPurchaseService(), activity, timeout, callback)
        }

        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestPurchasableItems(
            activity: Activity?,
            callback: GamebaseDataCallback<List<PurchasableItem>>?
        ) {
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            PurchaseRequestHelper.requestPurchasableItems(GamebaseCore.getInstance().getPurchaseService(), activity, callback)
        }

        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestPurchaseReceipts(
            activity: Activity?,
            configuration: PurchasableConfiguration?,
            callback: GamebaseDataCallback<List<PurchasableReceipt>>?
        ) {
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            PurchaseRequestHelper.requestPurchaseReceipts(GamebaseCore.getInstance().getPurchaseService(), activity, configuration, callback)
        }

        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestPurchaseReceiptByProductId(
            activity: Activity?,
            productId: String?,
            callback: GamebaseDataCallback<PurchasableReceipt>?
        ) {
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            // Same helper as the payload variant, called with a null payload.
            PurchaseRequestHelper.requestPurchaseReceiptByProductId(GamebaseCore.getInstance().getPurchaseService(), activity, productId, null, callback)
        }

        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestPurchaseReceiptByProductIdAndPayload(
            activity: Activity?,
            productId: String?,
            payload: String?,
            callback: GamebaseDataCallback<PurchasableReceipt>?
        ) {
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            // Passes the payload through to the same product-id helper.
            PurchaseRequestHelper.requestPurchaseReceiptByProductId(GamebaseCore.getInstance().getPurchaseService(), activity, productId, payload, callback)
        }

        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestRestoredItems(
            activity: Activity?,
            callback: GamebaseDataCallback<List<PurchasableItem>>?
        ) {
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            PurchaseRequestHelper.requestRestoredItems(GamebaseCore.getInstance().getPurchaseService(), activity, callback)
        }

        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestRestoredReceipts(
            activity: Activity?,
            configuration: PurchasableConfiguration?,
            callback: GamebaseDataCallback<List<PurchasableReceipt>>?
        ) {
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            // Unlike requestRestoredItems, this takes the optional configuration and forwards it.
            PurchaseRequestHelper.requestRestoredReceipts(GamebaseCore.getInstance().getPurchaseService(), activity, configuration, callback)
        }

        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestRetryTransaction(
            activity: Activity?,
            callback: GamebaseDataCallback<PurchasableRetryTransactionResult>?
        ) {
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            PurchaseRequestHelper.requestRetryTransaction(GamebaseCore.getInstance().getPurchaseService(), activity, callback)
        }

        @GamebaseCore.ApiMarker
        @GamebaseCore.PublicApiMarker
        @GamebaseCore.InternalApiMarker
        @JvmStatic
        fun requestSubscriptionStatus(
            activity: Activity?,
            configuration: PurchasableConfiguration?,
            callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>
        ) {
            activity?.let { GamebaseCore.getInstance().setActivity(it) }
            // The callback here is non-nullable, unlike in the other purchase methods.
            PurchaseRequestHelper.requestSubscriptionStatus(GamebaseCore.getInstance().getPurchaseService(), activity, configuration, callback)
        }
    }
}
