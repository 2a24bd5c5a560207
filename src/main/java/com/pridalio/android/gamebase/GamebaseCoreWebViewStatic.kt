/*
 * Builds gateway requests for account operations and exposes static entry points for showing,
 * closing and opening web content. Each request class passes its API name, access token, server
 * API version and app id to GatewayRequest, then adds its own parameters in an init block when the
 * object is built. The web view entry points narrow down in steps: showWebView fills in a
 * back-press action, showWebViewWithBackPress adds a null popup configuration, and
 * showWebViewWithPopup does the checks. Every public entry point that reaches the manager first
 * stores the given activity in the GamebaseCore singleton and then hands the call to its web view
 * manager.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.webkit.WebView
import com.pridalio.android.gamebase.GamebaseCore.ApiMarker
import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.StringUtils
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import kotlin.jvm.JvmStatic

class GamebaseCoreWebViewStatic {

        /**
         * The header token is the current user's, while the ticket's own idPCode and accessToken
         * are nested under a separate tokenInfo object parameter.
         */
        class AddMappingForciblyRequest(
            userId: String, currentUserAccessToken: String, forcingMappingTicket: ForcingMappingTicket, serverApiVersion: String, appId: String)
            : GatewayRequest("addMappingForcibly", currentUserAccessToken, serverApiVersion, appId) {
            init {
                addParam("userId", userId)

                // A null forcingMappingKey leaves the parameter out entirely rather than sending
                // it as null; mappedUserId below is handled the same way.
                forcingMappingTicket.forcingMappingKey?.let {
                    addParam("forcingMappingKey", it)
                }

                forcingMappingTicket.mappedUserId?.let {
                    addParam("mappedUserId", it)
                }

                // Both entries are put into the map as the ticket holds them, whether or not they
                // are null, so tokenInfo always carries both keys.
                val mappedUserInfo = mutableMapOf(
                    "idPCode" to forcingMappingTicket.idPCode,
                    "accessToken" to forcingMappingTicket.accessToken)

                addObjectParam("tokenInfo", mappedUserInfo)
            }
        }

        /**
         * Only the userId goes into the parameters; the access token travels through the
         * GatewayRequest constructor.
         */
        class CancelTemporaryWithdrawalRequest(
            userId: String, accessToken: String, serverApiVersion: String, appId: String)
            : GatewayRequest("cancelTemporaryWithdrawal", accessToken, serverApiVersion, appId) {
            init {
                addParam("userId", userId)
            }
        }

        /**
         * The access token may be null here, unlike in the withdrawal requests that take a
         * non-null token.
         */
        class GetTransferAccountRequest(userId: String, accessToken: String?, serverApiVersion: String, appId: String)
            : GatewayRequest("getTransferAccount", accessToken, serverApiVersion, appId) {
            init {
                // The userId is checked by Preconditions before it is added, so the check runs
                // while the request is still being built.
                Preconditions.checkNotNullOrEmpty(userId, "userId")
                addParam("userId", userId)
            }
        }

        /**
         * The token, server API version and app id are read from the Gamebase and
         * GamebaseSystemInfo singletons at construction time, so they reflect whatever state those
         * hold at that moment.
         */
        class IssueShortTermTicketRequest(shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo)
            : GatewayRequest("issueShortTermTicket", Gamebase.getAccessToken(), GamebaseSystemInfo.getInstance().serverApiVersion, GamebaseSystemInfo.getInstance().appId) {
            init {
                addParam("userId", shortTermsTicketRequestInfo.userId)
                addParam("purpose", shortTermsTicketRequestInfo.purpose)
                // expiresIn is not sent raw; ExpiresInFormatter turns it into the value the
                // gateway receives.
                addParam("expiresIn", ExpiresInFormatter.format(shortTermsTicketRequestInfo.expiresIn))
            }
        }

        /**
         * Sends the same three parameters as IssueShortTermTicketRequest but passes null as the
         * access token to the gateway.
         */
        class IssueShortTermTicketWithoutLoginRequest(shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo)
            : GatewayRequest("issueShortTermTicketWithoutLogin", null, GamebaseSystemInfo.getInstance().serverApiVersion, GamebaseSystemInfo.getInstance().appId) {
            init {
                addParam("userId", shortTermsTicketRequestInfo.userId)
                addParam("purpose", shortTermsTicketRequestInfo.purpose)
                addParam("expiresIn", ExpiresInFormatter.format(shortTermsTicketRequestInfo.expiresIn))
            }
        }

        class IssueTransferAccountRequest(
            userId: String, accessToken: String?, serverApiVersion: String, appId: String)
            : GatewayRequest("issueTransferAccount", accessToken, serverApiVersion, appId) {
            init {
                Preconditions.checkNotNullOrEmpty(userId, "userId")
                addParam("userId", userId)
            }
        }

        /**
         * The access token goes both to the GatewayRequest constructor and into the parameters as
         * accessToken.
         */
        class LogoutRequest(
            userId: String, accessToken: String, serverApiVersion: String, appId: String)
            : GatewayRequest("logout", accessToken, serverApiVersion, appId) {
            init {
                Preconditions.checkNotNull(userId, "userId")
                Preconditions.checkNotNull(accessToken, "accessToken")

                addParam("userId", userId)
                addParam("accessToken", accessToken)
            }
        }

        /**
         * The provider name is sent under the key idPCode, not providerName.
         */
        class RemoveMappingRequest(
            providerName: String, userId: String, accessToken: String, serverApiVersion: String, appId: String)
            : GatewayRequest("removeMapping", accessToken, serverApiVersion, appId) {
            init {
                Preconditions.checkNotNullOrEmpty(providerName, "providerName")
                Preconditions.checkNotNullOrEmpty(userId, "userId")
                Preconditions.checkNotNullOrEmpty(accessToken, "accessToken")

                addParam("idPCode", providerName)
                addParam("userId", userId)
                addParam("accessToken", accessToken)
            }
        }

        /**
         * userId is nullable in the signature, so this class relies on the precondition check
         * before the value is used.
         */
        class RenewTransferAccountRequest(userId: String?, accessToken: String?, renewalModeType: RenewalModeType, renewalTargetType: RenewalTargetType, id: String?, password: String?, serverApiVersion: String, appId: String)
            : GatewayRequest("renewTransferAccount", accessToken, serverApiVersion, appId) {
            init {
                Preconditions.checkNotNullOrEmpty(userId, "userId")

                // The non-null assertion follows the check; a null userId that reached this line
                // would throw NullPointerException.
                addParam("userId", userId!!)
                // Both enums are sent by constant name through name(), so renaming a constant
                // changes the value on the wire.
                addObjectParam("renewalModeType", renewalModeType.name)
                addObjectParam("renewalTargetType", renewalTargetType.name)

                // Empty credentials are sent as null
                val baseMap = HashMap<String, String?>()
                // Both keys are always put in the map, so account always has id and password
                // entries; for example id "" and password "abc" give {id=null, password=abc}.
                baseMap["id"] = if (StringUtils.isEmpty(id)) null else id
                baseMap["password"] = if (StringUtils.isEmpty(password)) null else password
                addObjectParam("account", baseMap)
            }
        }

        /**
         * Like CancelTemporaryWithdrawalRequest, only userId is a parameter and the token is
         * passed to the base request.
         */
        class TemporaryWithdrawalRequest(
            userId: String, accessToken: String, serverApiVersion: String, appId: String)
            : GatewayRequest("temporaryWithdrawal", accessToken, serverApiVersion, appId) {
            init {
                addParam("userId", userId)
            }
        }

        /**
         * The access token is nullable here and is passed to GatewayRequest as given.
         */
        class WithdrawRequest(
            userId: String, accessToken: String?, serverApiVersion: String, appId: String)
            : GatewayRequest("withdraw", accessToken, serverApiVersion, appId) {
            init {
                addParam("userId", userId)
            }
        }

        companion object {

            /**
             * Fixes the back-press action to GO_BACK_OR_CLOSE and forwards all other arguments
             * unchanged.
             */
            @ApiMarker
            @JvmStatic
            public fun showWebView(
                activity: Activity?,
                url: String?,

                configuration: GamebaseWebViewConfiguration? = null,

                callback: GamebaseCallback? = null,
                allowedPatternUrls: List<String>? = null,
                messageCallback: GamebaseDataCallback<String>? = null) =
                showWebViewWithBackPress(activity,
                    url,
                    configuration,
                    BackPressAction.GO_BACK_OR_CLOSE,
                    callback,
                    allowedPatternUrls,
                    messageCallback)

            /**
             * Passes null as the popup configuration, so only showWebViewWithPopup callers can
             * supply one.
             */
            @ApiMarker
            @JvmStatic
            public fun showWebViewWithBackPress(
                activity: Activity?,
                url: String?,

                configuration: GamebaseWebViewConfiguration? = null,

                backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
                callback: GamebaseCallback? = null,
                allowedPatternUrls: List<String>? = null,
                messageCallback: GamebaseDataCallback<String>? = null) =
                showWebViewWithPopup(activity,
                    url,
                    configuration,
                    null,
                    backPressAction,
                    callback,
                    allowedPatternUrls,
                    messageCallback)

            /**
             * Validates url and then activity, reports failures through the callback, and
             * otherwise forwards every argument to the web view manager.
             */
            @ApiMarker
            @JvmStatic
            public fun showWebViewWithPopup(
                activity: Activity?,
                url: String?,

                configuration: GamebaseWebViewConfiguration? = null,

                webViewPopupConfiguration: WebViewPopupConfiguration? = null,

                backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
                callback: GamebaseCallback? = null,
                allowedPatternUrls: List<String>? = null,
                messageCallback: GamebaseDataCallback<String>? = null) {
                // url is checked first, so when both url and activity are null only the url error,
                // with code 7001, is reported.
                if (url == null) {
                    val errorMsg = "showWebView() : url should not be null!"
                    Logger.w("GamebaseCoreWebViewStaticWrapper", errorMsg)
                    // With no callback the failure is only logged, and the caller gets no other
                    // signal that nothing was shown.
                    if (callback != null) {
                        val error = GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper",
                            7001,
                            errorMsg,
                            IllegalArgumentException("url is null"))
                        callback.onCallback(error)
                    }
                    return
                }
                // A null activity is reported with code 3 and an IllegalArgumentException as the
                // cause.
                if (activity == null) {
                    val errorMsg = "showWebView() : activity should not be null!"
                    Logger.w("GamebaseCoreWebViewStaticWrapper", errorMsg)
                    if (callback != null) {
                        val error = GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper",
                            3,
                            errorMsg,
                            IllegalArgumentException("activity is null"))
                        callback.onCallback(error)
                    }
                    return
                }
                // The activity is stored in GamebaseCore before the manager is called, so the core
                // holds the same activity the web view is shown on.
                GamebaseCore.getInstance().setActivity(activity)
                GamebaseCore.getInstance().getWebViewManager().showWebView(
                    activity,
                    url,
                    configuration,
                    webViewPopupConfiguration,
                    backPressAction,
                    callback,
                    allowedPatternUrls,
                    messageCallback)
            }

            /**
             * Has no callback, so a null url or activity is only logged and the method returns
             * without opening anything.
             */
            @ApiMarker
            @JvmStatic
            public fun openWebBrowser(activity: Activity?, url: String?) {
                if (url == null) {
                    val errorMsg = "openWebBrowser() : url should not be null!"
                    Logger.w("GamebaseCoreWebViewStaticWrapper", errorMsg)
                    return
                }
                if (activity == null) {
                    val errorMsg = "openWebBrowser() : activity should not be null!"
                    Logger.w("GamebaseCoreWebViewStaticWrapper", errorMsg)
                    return
                }
                GamebaseCore.getInstance().setActivity(activity)
                GamebaseCore.getInstance().getWebViewManager().openWebBrowser(activity, url)
            }

            /**
             * A null activity is logged and ignored; otherwise the activity is stored in
             * GamebaseCore before the manager closes the web view.
             */
            @ApiMarker
            @JvmStatic
            public fun closeWebView(activity: Activity?) {
                if (activity == null) {
                    val errorMsg = "closeWebView() : activity should not be null!"
                    Logger.w("GamebaseCoreWebViewStaticWrapper", errorMsg)
                    return
                }
                GamebaseCore.getInstance().setActivity(activity)
                GamebaseCore.getInstance().getWebViewManager().closeWebView(activity)
            }

            /**
             * Does no null checks of its own; webView and url are passed to the manager as given.
             */
            @JvmStatic
            internal fun loadUrl(webView: WebView?, url: String?) {
                GamebaseCore.getInstance().getWebViewManager().loadUrl(webView, url)
            }

            /**
             * Returns whatever the manager's isAllowedUrl returns for the given url, including a
             * null url.
             */
            @JvmStatic
            internal fun isAllowedUrl(url: String?) =
                GamebaseCore.getInstance().getWebViewManager().isAllowedUrl(url)
        }
    }
