/*
 * Sends account-transfer requests over a GamebaseWebSocket and turns each asynchronous reply into
 * a success or failure callback. Each public operation builds a request object stamped with the
 * appId and serverApiVersion held by the instance, calls sendRequest, and passes the reply to a
 * matching companion handler together with this instance. Every handler checks the reply in the
 * same order (transport exception, null response, unsuccessful response, then JSON parsing), and
 * each failure branch returns after one onFailure call. Renewal alone validates its configuration
 * locally first, and it can fail without touching the network.
 */
package auth.transfer

import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import app.auth.request.IssueTransferAccountRequest
import app.auth.request.QueryTransferAccountRequest
import app.auth.request.RenewTransferAccountRequest
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.AuthProviderCredential
import com.pridalio.android.gamebase.AuthSettings.ErrorMapper
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.TransferAccountWithIdPLoginRequest
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ApiResponse
import java.util.regex.Pattern

/**
 * The three constructor values are kept for the life of the instance. appId and serverApiVersion
 * are copied into every request built below, and mGamebaseWebSocket carries all of the traffic.
 */
class AuthTransferImpl(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : TransferAccountApi {

    /**
     * accountId and accountPassword may be null. They are passed to the request unchanged, with
     * none of the local password checking that renewTransferAccount does.
     */
    override fun requestTransferAccountWithIdpLogin(
        accountId: String?,
        accountPassword: String?,
        configuration: AuthProviderConfiguration,
        credential: AuthProviderCredential, callback: TransferAccountApi.IdpLoginTransferAccountCallback
    ) {
        Logger.d(TAG, "requestTransferAccountWithIdpLogin()")
        // The request object carries the caller's credential and configuration along with this
        // instance's serverApiVersion and appId.
        val request =
            TransferAccountWithIdPLoginRequest(
                accountId,
                accountPassword,
                configuration,
                credential,
                serverApiVersion,
                appId
            )
        // The lambda passes this instance to the companion handler so that the handler can call
        // newNullResponseException, which is private to the instance.
        mGamebaseWebSocket.sendRequest(
            request
        ) { reqInfo, response, e ->
            onRequestIdpLoginResult(
                callback,
                this,
                reqInfo,
                response,
                e
            )
        }
    }

    /**
     * The result arrives later through callback, from onIssueTransferAccountResult, which parses
     * response.result into a TransferAccountInfo.
     */
    override fun issueTransferAccount(
        userId: String,
        accessToken: String?,
        callback: TransferAccountApi.IssueTransferAccountCallback
    ) {
        Logger.d(TAG, "issueTransferAccount()")
        // appId and serverApiVersion are passed by name after the positional userId and
        // accessToken.
        val request = IssueTransferAccountRequest(
            userId,
            accessToken,
            appId = appId,
            serverApiVersion = serverApiVersion
        )
        mGamebaseWebSocket.sendRequest(
            request
        ) { reqInfo, response, e ->
            onIssueTransferAccountResult(
                callback,
                this, reqInfo, response, e
            )
        }
    }

    /**
     * Same flow as issueTransferAccount, but the reply goes to onQueryTransferAccountResult, whose
     * server errors are labelled getTransferAccount.
     */
    override fun queryTransferAccount(
        userId: String,
        accessToken: String?,
        callback: TransferAccountApi.QueryTransferAccountCallback
    ) {
        Logger.d(TAG, "queryTransferAccount()")
        val request = QueryTransferAccountRequest(
            userId,
            accessToken,
            appId = appId,
            serverApiVersion = serverApiVersion
        )
        mGamebaseWebSocket.sendRequest(
            request
        ) { reqInfo, response, e ->
            onQueryTransferAccountResult(
                callback,
                this, reqInfo, response, e
            )
        }
    }

    /**
     * The four configuration fields are read up front, and the configuration is checked before any
     * request is built.
     */
    override fun renewTransferAccount(
        userId: String,
        accessToken: String?,
        configuration: TransferAccountRenewConfiguration,
        callback: TransferAccountApi.RenewTransferAccountCallback
    ) {
        val modeType = configuration.renewalModeType
        val targetType = configuration.renewalTargetType
        val accountPassword = configuration.accountPassword
        val accountId = configuration.accountId
        Logger.d(TAG, "renewTransferAccount()")
        // For example, renewalModeType AUTO with a null password passes, while any other mode with
        // a null password fails here, and so does a password containing a space. The failure is
        // code 3 with a null first argument, and it is delivered directly from this call before
        // sendRequest is reached.
        if (!isRenewConfigValid(configuration)) {
            callback.onFailure(
                null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.transfer.AuthTransfer",
                    3,
                    "The Account Password should be alphabet or number or one of the !@#$%^&*()_+-=."
                )
            )
            // Returning here means no request is sent for an invalid configuration.
            return
        }
        // accountId and accountPassword go to the request exactly as read from the configuration,
        // so in AUTO mode a null password is sent as null.
        val request = RenewTransferAccountRequest(
            userId, accessToken, modeType, targetType, accountId, accountPassword,
            appId = appId,
            serverApiVersion = serverApiVersion
        )
        // The lambda parameters are typed explicitly here, but they are forwarded the same way as
        // in the other operations.
        mGamebaseWebSocket.sendRequest(
            request
        ) { reqInfoNullable: ApiRequestInfo?, apiResponseNullable: ApiResponse?, gamebaseExceptionNullable: GamebaseException? ->
            onRenewTransferAccountResult(
                callback,
                this,
                reqInfoNullable,
                apiResponseNullable,
                gamebaseExceptionNullable
            )
        }
    }

    @VisibleForTesting
    fun isRenewConfigValid(config: TransferAccountRenewConfiguration): Boolean {
        return if (config.accountPassword == null && config.renewalModeType == RenewalModeType.AUTO) {
            true
        } else isValidAccountPassword(config.accountPassword)
    }

    @VisibleForTesting
    fun isValidAccountPassword(password: String?): Boolean {
        // matches() tests the whole string, so a single character outside the class fails it; for
        // example, "ab c" fails on the space. Because of the * quantifier, an empty string
        // matches. The hyphen is escaped so it is a literal character, not a range.
        val regExp = Pattern.compile("[a-zA-Z0-9!@#$%^&*()_+\\-=~]*")
        return if (password == null) {
            false
        } else {
            regExp.matcher(password).matches()
        }
    }

    /**
     * Builds the code-3999 error that each handler reports when the socket delivers neither an
     * exception nor a response.
     */
    private fun newNullResponseException(): GamebaseException {
        return GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.transfer.AuthTransfer",
            3999,
            "response null"
        )
    }

    /**
     * The handlers live in the companion and receive the instance as the api argument. Each one is
     * reached only from the sendRequest lambda of its matching operation.
     */
    companion object {
        private const val TAG = "AuthTransfer"

        /**
         * Delivers the issue reply. On success, callback.onSuccess receives the
         * TransferAccountInfo parsed from response.result.
         */
        private fun onIssueTransferAccountResult(
            callback: TransferAccountApi.IssueTransferAccountCallback,
            api: AuthTransferImpl, reqInfo: ApiRequestInfo?, response: ApiResponse?,
            e: GamebaseException?
        ) {
            // The checks run in a fixed order: exception, then null response, then response.isSuccessful,
            // then parsing. Each branch returns after one callback call, so the callback never
            // fires twice.
            if (e != null) {
                // Transport exceptions from the socket are forwarded as they are, without
                // wrapping.
                Logger.d(TAG, "issueTransferAccount failed($e).")
                callback.onFailure(
null, e)
                return
            }
            // A null response with no exception is turned into the code-3999 error from
            // newNullResponseException.
            if (response == null) {
                Logger.d(TAG, "issueTransferAccount failed. response is null")
                callback.onFailure(
null, api.newNullResponseException())
                return
            }
            // When response.isSuccessful is false, ErrorMapper.createClientError turns the response
            // into the error. The last argument names the operation that appears in that error.
            if (!response.isSuccessful) {
                Logger.v(
                    TAG,
                    "Request issueTransferAccount failed (" + response.json.toString() + ")"
                )
                val e1 = ErrorMapper.createClientError(
                    response,
                    "com.pridalio.android.gamebase.auth.transfer.AuthTransfer",
                    "issueTransferAccount"
                )
                callback.onFailure(
null, e1)
                return
            }
            // Any exception while turning response.result into a TransferAccountInfo is reported as
            // error 4, with the exception kept as the cause.
            try {
                // response.result is first turned back into a JSON string by JsonUtil, and
                // fromJson then maps that string onto TransferAccountInfo.
                val result = ValueObject.fromJson(
                    JsonUtil.toJSONString(response.result),
                    TransferAccountInfo::class.java
                )
                callback.onSuccess(result)
            } catch (e2: Exception) {
                Logger.e(TAG, "An exception occur when try to issueTransferAccount : " + e2.message)
                callback.onFailure(
                    null,
                    GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, e2)
                )
            }
        }

        /**
         * Uses the same four-step order as onIssueTransferAccountResult. Only the log text and the
         * operation name given to ErrorMapper differ.
         */
        private fun onQueryTransferAccountResult(
            callback: TransferAccountApi.QueryTransferAccountCallback,
            api: AuthTransferImpl,
            reqInfo: ApiRequestInfo?,

            response: ApiResponse?,
            e: GamebaseException?
        ) {
            if (e != null) {
                Logger.d(TAG, "queryTransferAccount failed($e).")
                callback.onFailure(
null, e)
                return
            }
            if (response == null) {
                Logger.d(TAG, "queryTransferAccount failed. response is null")
                callback.onFailure(
null, api.newNullResponseException())
                return
            }
            // response.isSuccessful decides between error mapping and parsing, and only a
            // successful response reaches fromJson.
            if (!response.isSuccessful) {
                Logger.v(
                    TAG,
                    "Request queryTransferAccount failed (" + response.json.toString() + ")"
                )
                // The operation name passed here is getTransferAccount, not queryTransferAccount,
                // so errors built from a failed query carry that name.
                val e1 = ErrorMapper.createClientError(
                    response,
                    "com.pridalio.android.gamebase.auth.transfer.AuthTransfer",
                    "getTransferAccount"
                )
                callback.onFailure(
null, e1)
                return
            }
            // A parse failure is reported as code 4 with the exception kept as the cause.
            try {
                val result = ValueObject.fromJson(
                    JsonUtil.toJSONString(response.result),
                    TransferAccountInfo::class.java
                )
                callback.onSuccess(result)
            } catch (e2: Exception) {
                Logger.e(TAG, "An exception occur when try to askTransferAccount : " + e2.message)
                callback.onFailure(
                    null,
                    GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, e2)
                )
            }
        }

        /**
         * Handles the renew reply in the same order as the issue handler, and onSuccess receives
         * the parsed TransferAccountInfo.
         */
        private fun onRenewTransferAccountResult(
            callback: TransferAccountApi.RenewTransferAccountCallback,
            api: AuthTransferImpl,
            reqInfo: ApiRequestInfo?,
            response: ApiResponse?,
            e: GamebaseException?
        ) {
            if (e != null) {
                Logger.d(TAG, "renewTransferAccount failed($e).")
                callback.onFailure(
null, e)
                return
            }
            if (response == null) {
                Logger.d(TAG, "renewTransferAccount failed. response is null")
                callback.onFailure(
null, api.newNullResponseException())
                return
            }
            if (!response.isSuccessful) {
                Logger.v(
                    TAG,
                    "renewTransferAccount failed." + "(" + response.json + ")."
                )
                // A server-side rejection is named renewTransferAccount in the mapped error.
                val gamebaseException = ErrorMapper.createClientError(
                    response,
                    "com.pridalio.android.gamebase.auth.transfer.AuthTransfer",
                    "renewTransferAccount"
                )
                callback.onFailure(
null, gamebaseException)
                return
            }
            // Runs only when the response is successful. Any exception thrown while serializing or
            // parsing becomes code 4.
            try {
                val needToIssueTransferAccount = ValueObject.fromJson(
                    JsonUtil.toJSONString(response.result),
                    TransferAccountInfo::class.java
                )
                callback.onSuccess(needToIssueTransferAccount)
            } catch (e1: Exception) {
                Logger.e(TAG, "An exception occurred from renewTransferAccount : " + e1.message)
                callback.onFailure(
                    null,
                    GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, e1)
                )
            }
        }

        /**
         * Unlike the other handlers, this callback's a(...) is the failure path and b(...) is the
         * success path. The token is parsed from response.json, not from response.result.
         */
        private fun onRequestIdpLoginResult(
            callback: TransferAccountApi.IdpLoginTransferAccountCallback,
            api: AuthTransferImpl,
            reqInfo: ApiRequestInfo?,
            response: ApiResponse?,
            e: GamebaseException?
        ) {
            // The first three checks match those of the other handlers; only the parsing step
            // differs.
            if (e != null) {
                Logger.d(TAG, "requestTransferAccountWithIdpLogin failed($e).")
                callback.onFailure(null, e)
                return
            }
            if (response == null) {
                Logger.d(TAG, "requestTransferAccountWithIdpLogin failed. response is null")
                callback.onFailure(null, api.newNullResponseException())
                return
            }
            if (!response.isSuccessful) {
                Logger.v(
                    TAG,
                    "requestTransferAccountWithIdpLogin failed." + "(" + response.json + ")."
                )
                // Errors from an unsuccessful login reply are labelled
                // transferAccountWithIdPLogin.
                val gamebaseException = ErrorMapper.createClientError(
                    response,
                    "com.pridalio.android.gamebase.auth.transfer.AuthTransfer",
                    "transferAccountWithIdPLogin"
                )
                callback.onFailure(null, gamebaseException)
                return
            }
            try {
                // If fromJson returns null instead of throwing, the run block reports code 8999
                // and onSuccess is skipped.
                val authToken =
                    ValueObject.fromJson(response.json, AuthToken::class.java)
                        ?: run {
                            val nullAuthTokenException = GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.auth.transfer.AuthTransfer",
                                8999,
                                "authToken is null"
                            )
                            callback.onFailure(null, nullAuthTokenException)
                            // Because run is inline, this return leaves onRequestIdpLoginResult
                            // itself, not just the run block.
                            return
                        }
                callback.onSuccess(authToken)
            } catch (e1: Exception) {
                // An exception thrown while mapping response.json onto AuthToken ends up here and
                // is reported as code 4 with the exception as its cause.
                Logger.e(TAG,"An exception occurred from requestTransferAccountWithIdpLogin : " + e1.message)
                val gamebaseException = GamebaseError.newError(
                    "com.pridalio.android.gamebase.auth.transfer.AuthTransfer",
                    4,
                    e1
                )
                callback.onFailure(null, gamebaseException)
            }
        }
    }
}
