/*
 * Collects diagnostic reports about login, account mapping and transfer, web views, purchases,
 * push registration, network fallback, terms, preferences and server events, and forwards them to
 * a remote logger. Each public report method or listener callback builds a map of "GB..." fields
 * and hands it to a report builder together with a category, an optional sub-category and a
 * stability code string. The constructor starts a background thread that picks the stability
 * settings for the current zone and creates the logger, and initStatus moves from
 * ASYNC_INITIALIZING to INITIALIZED when that thread ends. reportAndLog and post wait in short
 * polls for that change, so reports issued during start-up are delayed until the thread finishes
 * or the wait runs out. Several failure reports pass through ignoreDuplicatedCommand under string
 * keys, and matching resetDuplicationCheck calls on success or other outcomes clear those keys.
 */
package com.pridalio.android.gamebase

import android.content.Context
import android.content.pm.PackageManager
import com.cynovio.android.ServiceZone
import com.cynovio.android.logger.LogLevel
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.push.GamebaseLorroDexInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.callback2.ErrorCallback
import com.pridalio.android.gamebase.util.CoroutineLauncher
import com.pridalio.android.gamebase.websocket2.WebSocketStatusListener
import app.report.rule.ReportRetryRule
import app.report.rule.MaxStepReportRule
import app.report.rule.DefaultDailyReportRule
import com.pridalio.android.gamebase.duplication.ToggleDuplicationPolicy
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.internal.data.InternalReportStability
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode
import com.pridalio.android.gamebase.internalreport.ignoreDuplicatedCommand
import com.pridalio.android.gamebase.internalreport.resetDuplicationCheck
import com.pridalio.android.gamebase.language.LocalizedStringsLoader
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStability
import language.source.SourceFactory
import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.callback.JsonResultCallback
import com.pridalio.android.gamebase.callback.PurchasableReceiptCallback
import com.pridalio.android.gamebase.purchase.ProductInfo
import com.pridalio.android.gamebase.reportlistener.CoreDataListener
import com.pridalio.android.gamebase.event.AnalyticsEventHandler
import com.pridalio.android.gamebase.reportlistener.PushRegisterListener
import com.pridalio.android.gamebase.serverpush.ServerPushListener
import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.cynovio.android.logger.Logger2
import com.cynovio.android.logger.LoggerConfiguration2
import com.cynovio.android.logger.LoggerManager
import gamebase.callbacks.LevelUpCallback
import gamebase.callbacks.PaymentCallback
import gamebase.callbacks.UserDataCallback
import com.pridalio.android.gamebase.util.decrypt
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.properties.Delegates

/**
 * Implements many listener and callback interfaces, so one instance receives events from
 * observers, web sockets, push, analytics, purchase and terms code. Each callback only builds
 * report fields and has no other effect on the caller. launchingStability, when given, is used
 * as-is and skips loading from file and preferences. userZoneType chooses between the alpha, beta
 * and real settings.
 */
class GamebaseInternalReport(
    context: Context, launchingStability: LaunchingStability?, userZoneType: String?, projectTypeCode: String?
) : BaseLaunchingInfoListener(),
    GamebaseCore.ObserverManager.ObserverListener,
    WebSocketStatusListener,
    AnalyticsEventHandler,
    ServerPushListener,
    PushRegisterListener,
    UserDataCallback,
    LevelUpCallback,
    PurchaseListener,
    ValueListener,
    PaymentCallback,
    JsonResultCallback,
    PurchasableReceiptCallback,
    ErrorCallback,
    SystemInfoListener,
    CoreDataListener {

    /**
     * Credential-based login has no IdP code argument, so it goes through reportAuthCredentials
     * rather than reportAuthProvider.
     */
    fun reportCredentialLogin(credentials: Map<String, Any?>?, gbException: GamebaseException?) {
        reportAuthCredentials(gbException, credentials, "GBLoginIDP", this, "Login", "CREDENTIAL_LOGIN")
    }

    fun reportChangeLogin(credentials: Map<String, Any?>?, ticket: ForcingMappingTicket?, gbException: GamebaseException?) {
        // Copies the caller's credentials into a fresh map, so the ticket keys added below never
        // change the caller's map and replace any same-named credential entries.
        val credMap = HashMap<String, Any?>()
        credentials?.let { credMap.putAll(it) }
        ticket?.let {
            credMap["GBForcingMappingTicket"] = it
            credMap["GBForcingMappingKey"] = it.forcingMappingKey.toString()
        }
        // When ticket is null, ticket?.idPCode.toString() gives the text "null", which is reported
        // as the IdP code.
        reportAuthProvider(gbException, ticket?.idPCode.toString(), credMap, "GBLoginIDP", this, "Login", "CHANGE_LOGIN")
    }

    fun reportLastProviderLogin(idPCode: String?, userFields: Map<String, Any?>, gbException: GamebaseException?) {
        // idPCode.toString() turns a null code into the string "null", so the report always has a
        // non-null provider value.
        reportAuthProvider(gbException, idPCode.toString(), userFields, "GBLoginIDP", this, "Login", "LAST_PROVIDER_LOGIN")
    }

    fun reportLogin(idPCode: String?, userFields: Map<String, Any?>, gbException: GamebaseException?) {
        reportAuthProvider(gbException, idPCode.toString(), userFields, "GBLoginIDP", this, "Login", "LOGIN")
    }

    /**
     * Reports with the "MAPPING_FORCIBLY" code. A null ticket leaves the field map empty and the
     * IdP code becomes "null".
     */
    fun reportForcingMapping(forcingMappingTicket: ForcingMappingTicket?, gbException: GamebaseException?) {
        val credMap = HashMap<String, Any?>()
        forcingMappingTicket?.let {
            credMap["GBForcingMappingTicket"] = it
            credMap["GBForcingMappingKey"] = it.forcingMappingKey.toString()
        }
        reportAuthProvider(gbException, forcingMappingTicket?.idPCode.toString(), credMap, "GBMappingIDP", this, "AddMapping", "MAPPING_FORCIBLY")
    }

    fun reportForcingMappingCredential(forcingMappingKey: String?, credential: Map<String, Any?>, gbException: GamebaseException?) {
        val credMap = HashMap<String, Any?>()
        credMap.putAll(credential)
        // A null key is stored as the string "null", so GBForcingMappingKey is always present in
        // this report.
        credMap["GBForcingMappingKey"] = forcingMappingKey.toString()
        reportAuthCredentials(gbException, credMap, "GBMappingIDP", this, "AddMapping", "MAPPING_FORCIBLY")
    }

    fun reportAddMapping(idPCode: String?, credentials: Map<String, Any?>?, gbException: GamebaseException?) {
        reportAuthProvider(gbException, idPCode.toString(), credentials, "GBMappingIDP", this, "AddMapping", "MAPPING")
    }

    fun reportMapping(credentials: Map<String, Any?>?, gbException: GamebaseException?) {
        reportAuthCredentials(gbException, credentials, "GBMappingIDP", this, "AddMapping", "MAPPING")
    }

    /**
     * The key is written after the credentials are copied, so it replaces any GBForcingMappingKey
     * that the credentials already held.
     */
    fun reportForcingMappingWithKey(forcingMappingKey: String?, idPCode: String?, credentials: Map<String, Any?>?, gbException: GamebaseException?) {
        val credMap = HashMap<String, Any?>()
        credentials?.let { credMap.putAll(it) }
        credMap["GBForcingMappingKey"] = forcingMappingKey.toString()
        reportAuthProvider(gbException, idPCode.toString(), credMap, "GBMappingIDP", this, "AddMapping", "MAPPING_FORCIBLY")
    }

    fun reportTransferAccount(destAccountId: String?, authToken: AuthToken?, gbException: GamebaseException?) {
        // createPairMap returns a mutable map here because putAll is called on the result below. A
        // null destAccountId becomes "null".
        val viewFieldMap = createPairMap("GBAccountId" to destAccountId.toString())
        authToken?.let { viewFieldMap.putAll(createPairMap("GBAuthToken" to it)) }
        reportTransferAccount(gbException, this, viewFieldMap, "TRANSFER_ACCOUNT")
    }

    fun reportIssueTransfer(transferAccountInfo: TransferAccountInfo?, gbException: GamebaseException?) {
        reportTransferAccount(gbException, this, createPairMap("GBTransferAccountInfo" to transferAccountInfo), "ISSUE_TRANSFER")
    }

    fun reportQueryTransfer(transferAccountInfo: TransferAccountInfo?, gbException: GamebaseException?) {
        reportTransferAccount(gbException, this, createPairMap("GBTransferAccountInfo" to transferAccountInfo), "QUERY_TRANSFER")
    }

    // The account password is removed before the configuration is reported.
    private fun renewConfigurationToJson(renewConfiguration: TransferAccountRenewConfiguration?): JSONObject {
        try {
            val json = JSONObject(renewConfiguration!!.toJsonString())
            json.remove("accountPassword")
            return json
        } catch (e: Exception) {
            return JSONObject()
        }
    }

    fun reportRenewTransfer(renewConfiguration: TransferAccountRenewConfiguration?, transferAccountInfo: TransferAccountInfo?, gbException: GamebaseException?) {
        // The renew configuration is reported as the password-stripped JSON from
        // renewConfigurationToJson and not as the object itself.
        reportTransferAccount(
            gbException,
            this,
            createPairMap(
                "GBTransferAccountRenewConfiguration" to renewConfigurationToJson(renewConfiguration), "GBTransferAccountInfo" to transferAccountInfo
            ),
            "RENEW_TRANSFER"
        )
    }

    fun reportWithdraw(gbException: GamebaseException?) {
        // Withdraw sends no extra fields; the exception alone decides the content of the report.
        createExceptionReportFields(gbException, this, emptyMap(), "Auth", "Withdraw", "WITHDRAW")
    }

    /**
     * Only a Boolean true under "is_internal_call" counts; a string "true", another value or a
     * missing key gives false.
     */
    private fun isInternalCall(credentials: Map<String, Any?>?): Boolean {
        if (credentials == null) return false
        return credentials.containsKey("is_internal_call") && credentials["is_internal_call"] == true
    }

    /**
     * Unlike the other report methods, this returns the built field map, so callers can use what
     * was reported. The stability code is "INTERNAL_LOGOUT" for internal calls and "LOGOUT"
     * otherwise.
     */
    fun logout(gbException: GamebaseException?, credentials: Map<String, Any?>?): Map<String, Any?> {
        val stabilityCode = if (isInternalCall(credentials)) "INTERNAL_LOGOUT" else "LOGOUT"
        val viewFieldMap = HashMap<String, Any?>()
        // The whole credential map is nested under a single "GBCredential" key rather than merged
        // field by field.
        credentials?.let { viewFieldMap.putAll(createPairMap("GBCredential" to it)) }
        return createExceptionReportFields(gbException, this, viewFieldMap, "Auth", "Logout", stabilityCode)
    }

    fun reportTemporaryWithdrawal(gbException: GamebaseException?) {
        createExceptionReportFields(gbException, this, emptyMap(), "Auth", "TemporaryWithdrawal", "REQUEST_TEMPORARY_WITHDRAWAL")
    }

    fun reportCancelTemporaryWithdrawal(gbException: GamebaseException?) {
        createExceptionReportFields(gbException, this, emptyMap(), "Auth", "TemporaryWithdrawal", "CANCEL_TEMPORARY_WITHDRAWAL")
    }

    fun reportOpenWebView(url: String?, configuration: GamebaseWebViewConfiguration?, gbException: GamebaseException?) {
        // A null url is reported as the string "null"; the configuration is added only when
        // present.
        val viewFieldMap = createPairMap("GBURL" to url.toString())
        configuration?.let { viewFieldMap.putAll(createPairMap("GBWebViewConfiguration" to it)) }
        createExceptionReportFields(gbException, this, viewFieldMap, "WebView", null, "OPEN")
    }

    fun reportOpenedNewBrowser(prevUrl: String?, newUrl: String?, configuration: GamebaseWebViewConfiguration?) {
        // Logged at WARN with no exception, because opening a new browser before the previous one
        // closed is a warning and not a call failure.
        val viewFieldMap = createPairMap("GBPrevURL" to prevUrl.toString(), "GBURL" to newUrl.toString())
        configuration?.let { viewFieldMap.putAll(createPairMap("GBWebViewConfiguration" to it)) }
        createStandardReportFields(LogLevel.WARN, this, viewFieldMap, "WebView", null, "OPENED_NEW_BROWSER_BEFORE_CLOSE")
    }

    /**
     * Reached when the web view is closed natively. webViewInfo is nested under "GBWebViewInfo"
     * only when non-null.
     */
    fun reportNativeForceClose(url: String?, webViewInfo: Map<String, Any?>?) {
        val viewFieldMap = createPairMap("GBURL" to url.toString())
        webViewInfo?.let { viewFieldMap.putAll(createPairMap("GBWebViewInfo" to it)) }
        createStandardReportFields(LogLevel.WARN, this, viewFieldMap, "WebView", null, "NATIVE_FORCE_CLOSE")
    }

    /**
     * Called from onSystemInfoChanged when a GamebaseSystemInfoWrongChangedStoreCode arrives. Both
     * codes are turned into strings, so null shows as "null".
     */
    private fun reportWrongChangedStoreCode(currStoreCode: String?, newStoreCode: String?) {
        val viewFieldMap = createPairMap("GBCurrentStoreCode" to currStoreCode.toString(), "GBNewStoreCode" to newStoreCode.toString())
        reportPurchaseStandard(LogLevel.ERROR, this, viewFieldMap, "WRONG_CHANGED_STORECODE")
    }

    /**
     * Called from onJsonResult only on failure and only under the
     * "reportItemListPurchasableFailed" duplication key.
     */
    private fun reportItemList(gameBaseTCIapAppKey: String, result: JSONObject?, gbException: GamebaseException?) {
        val viewFieldMap = createPairMap("GBTCIapAppKey" to gameBaseTCIapAppKey)
        result?.let { viewFieldMap.putAll(createPairMap("GBPurchaseInitSettings" to it)) }
        reportPurchaseException(gbException, this, viewFieldMap, "ITEM_LIST")
    }

    private fun reportPurchase(
        gameBaseTCIapAppKey: String, itemSeq: Long?, gamebaseProductId: String?, purchasePayload: String?,
        purchasableReceipt: PurchasableReceipt?, currentUserLevel: Int?, gbException: GamebaseException?
    ) {
        // Each optional purchase value is added only when non-null, so missing values leave their
        // keys absent instead of holding "null". itemSeq and the user level are sent as strings.
        val viewFieldMap = createPairMap("GBTCIapAppKey" to gameBaseTCIapAppKey)
        itemSeq?.let { viewFieldMap.putAll(createPairMap("GBItemSeq" to it.toString())) }
        gamebaseProductId?.let { viewFieldMap.putAll(createPairMap("GBGamebaseProductId" to it)) }
        purchasePayload?.let { viewFieldMap.putAll(createPairMap("GBPurchasePayload" to it)) }
        // A receipt adds four keys: its payment sequence, purchase type and price as separate
        // fields, and the whole receipt as well.
        purchasableReceipt?.let {
            viewFieldMap.putAll(createPairMap("GBPaymentSeq" to it.paymentSeq))
            viewFieldMap.putAll(createPairMap("GBPurchaseType" to it.purchaseType))
            viewFieldMap.putAll(createPairMap("GBPurchasableReceipt" to it))
            viewFieldMap.putAll(createPairMap("GBPrice" to it.price))
        }
        currentUserLevel?.let { viewFieldMap.putAll(createPairMap("GBTAAUserLevel" to it.toString())) }
        reportPurchaseException(gbException, this, viewFieldMap, "PURCHASE")
    }

    /**
     * No exception is involved; an invalid receipt is reported at ERROR level through the standard
     * path.
     */
    fun reportPurchaseInvalidReceipt(purchasableReceipt: PurchasableReceipt?) {
        val viewFieldMap = HashMap<String, Any?>()
        purchasableReceipt?.let {
            viewFieldMap.putAll(createPairMap("GBPurchasableReceipt" to it))
            viewFieldMap.putAll(createPairMap("GBPrice" to it.price))
        }
        reportPurchaseStandard(LogLevel.ERROR, this, viewFieldMap, "PURCHASE_INVALID_RECEIPT")
    }

    private fun reportTraceLevelUp(currentUserLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?) {
        // Level-up tracing is reported at DEBUG, so it is sent only when the configured stability
        // log level lets DEBUG through in shouldReportLog.
        val viewFieldMap = createPairMap("GBTAAUserLevel" to currentUserLevel.toString())
        levelUpData?.let { viewFieldMap.putAll(createPairMap("GBLevelUpData" to it)) }
        reportException(gbException, LogLevel.DEBUG, this, viewFieldMap, "TAA", null, "TRACE_LEVEL_UP")
    }

    /**
     * Same layout as reportTraceLevelUp: the user level as a string, plus the game user data when
     * present.
     */
    private fun reportSetGameUserData(currentUserLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?) {
        val viewFieldMap = createPairMap("GBTAAUserLevel" to currentUserLevel.toString())
        gameUserData?.let { viewFieldMap.putAll(createPairMap("GBGameUserData" to it)) }
        reportException(gbException, LogLevel.DEBUG, this, viewFieldMap, "TAA", null, "SET_GAME_USER_DATA")
    }

    /**
     * Reached from onPaymentResult. Pairs the current user level with the payment sequence at
     * DEBUG level.
     */
    private fun reportPurchaseComplete(currentUserLevel: Int?, paymentSeq: String, gbException: GamebaseException?) {
        val viewFieldMap = createPairMap("GBTAAUserLevel" to currentUserLevel.toString(), "GBPaymentSeq" to paymentSeq)
        reportException(gbException, LogLevel.DEBUG, this, viewFieldMap, "TAA", null, "PURCHASE_COMPLETE")
    }

    /**
     * Reached from onValue; the incoming message is reported as "GBAdditionalMessage", and null
     * becomes "null".
     */
    private fun reportResetUserLevel(additionalMessage: String?) {
        val viewFieldMap = createPairMap("GBAdditionalMessage" to additionalMessage.toString())
        createStandardReportFields(LogLevel.DEBUG, this, viewFieldMap, "TAA", null, "RESET_USER_LEVEL")
    }

    fun reportGpgsAutoLoginException(apiId: String, gpgsRecallSessionId: String?, gbException: GamebaseException) {
        // toMutableMap makes a mutable copy, so the optional session id and the exception fields
        // can be appended before the report is built.
        val viewFieldMap = createPairMap("GBFunctionName" to apiId).toMutableMap<String, Any?>()
        gpgsRecallSessionId?.let { viewFieldMap += "GBGpgsRecallSessionId" to it }
        // The exception fields are merged into the top level of the map rather than nested, and
        // they replace any entry with the same key.
        viewFieldMap.putAll(getGBExceptionFields().invoke(gbException))
        createStandardReportFields(LogLevel.ERROR, this, viewFieldMap, "Auth", "GPGS", "GPGS_AUTO_LOGIN_EXCEPTION")
    }

    /**
     * Reached from onConnectedAfterRetry when the main domain answers after retries. No exception
     * is passed, only the domain and retry count.
     */
    private fun reportMainDomainRetry(baseUrl: String, retryCount: Int) {
        val viewFieldMap = createPairMap("GBDomain" to baseUrl)
        viewFieldMap.putAll(createPairMap("GBConnectionRetryCount" to retryCount))
        createExceptionReportFields(null, this, viewFieldMap, "Network", null, "MAIN_DOMAIN_RETRY")
    }

    /**
     * Reached from onConnectedToNextUrl when a fallback domain connects; the URL is empty when the
     * domain info was null.
     */
    private fun reportChangeDomain(baseUrl: String, retryCount: Int) {
        val viewFieldMap = createPairMap("GBDomain" to baseUrl)
        viewFieldMap.putAll(createPairMap("GBConnectionRetryCount" to retryCount))
        createExceptionReportFields(null, this, viewFieldMap, "Network", null, "CHANGE_DOMAIN")
    }

    /**
     * Reached from onConnectionFailed; only the exception is reported and the retry count is not.
     */
    private fun reportNetworkConnectionFailure(gbException: GamebaseException?) {
        createExceptionReportFields(gbException, this, emptyMap(), "Network", null, "DOMAIN_CONNECTION")
    }

    private fun reportRegisterPushFailure(gameBaseLorroDexInitSettings: GamebaseLorroDexInitSettings, pushConfiguration: PushConfiguration, notificationOptions: GamebaseNotificationOptions?, gbException: GamebaseException?) {
        // Builds the push settings fields first, so every branch below reports the same map.
        val viewFieldMap: MutableMap<String, Any?> = createPairMap(
            "GBTCPushAppKey" to gameBaseLorroDexInitSettings.appKey,
            "GBPushType" to gameBaseLorroDexInitSettings.pushType,
            "GBPushConfiguration" to pushConfiguration
        ).toMutableMap()
        notificationOptions?.let { viewFieldMap.putAll(createPairMap("GBNotificationOptions" to it)) }
        // The exception fields are merged in before the branch choice, so the two special cases
        // carry them even though they use the standard builder.
        viewFieldMap.putAll(getGBExceptionFields().invoke(gbException))

        // Code 5 takes the permission branch. It resets the instance-id key, then reports through
        // ignoreDuplicatedCommand with a ToggleDuplicationPolicy under the permission key.
        if (ExceptionChecker.isFailure(gbException) && gbException!!.code == 5) {
            resetDuplicationCheck("reportRegisterTokenFailedInstanceId")
            ignoreDuplicatedCommand("reportRegisterTokenFailedPermission", ToggleDuplicationPolicy()) {
                createStandardReportFields(LogLevel.ERROR, this, viewFieldMap, "Push", null, "REGISTER_FAILED_PERMISSION")
            }
        } else if (ExceptionChecker.isFailure(gbException) && gbException!!.code == 5101 && gbException.cause != null && gbException.detailCode == 101 && gbException.detailMessage.toString().contains("MISSING_INSTANCEID_SERVICE")) {
            resetDuplicationCheck("reportRegisterTokenFailedPermission")
            ignoreDuplicatedCommand("reportRegisterTokenFailedInstanceId", ToggleDuplicationPolicy()) {
                createStandardReportFields(LogLevel.ERROR, this, viewFieldMap, "Push", null, "REGISTER_FAILED_INSTANCEID")
            }
        } else {
            // Any other outcome, success included, resets both special keys and reports through
            // the exception path with the "REGISTER" code.
            resetDuplicationCheck("reportRegisterTokenFailedPermission")
            resetDuplicationCheck("reportRegisterTokenFailedInstanceId")
            createExceptionReportFields(gbException, this, viewFieldMap, "Push", null, "REGISTER")
        }
    }

    fun reportConfigurationInitFailed(gbConfiguration: GamebaseConfiguration, gbException: GamebaseException?) {
        // The + operator builds a new map in which exception fields replace a same-named
        // configuration key. This is reported as a WARN standard report.
        val viewFieldMap: Map<String, Any?> = createPairMap("GBConfiguration" to gbConfiguration) + getGBExceptionFields().invoke(gbException)
        createStandardReportFields(LogLevel.WARN, this, viewFieldMap, "Init", null, "FAILED_MULTIPLE_TIMES")
    }

    /**
     * Keeps the last reported failure in preferences so the same failure is not reported again
     * across calls or launches.
     */
    fun reportPurchaseInit(iapAppKey: String?, result: JSONObject?, errorMessage: String?) {
        if (!errorMessage.isNullOrEmpty()) {
            val prevSettings = PreferencesUtil.getString("purchase_init_settings", null as String?)
            val prevErrorLog = PreferencesUtil.getString("purchase_init_error_log", null as String?)

            // Both values are compared as strings, so a null result compares as "null". For
            // example, two failures with equal settings JSON and message "timeout" give one
            // report, and a changed message reports again.
            if (result.toString() == prevSettings && errorMessage.toString() == prevErrorLog) {
                // do nothing
            } else {
                // The stored pair is updated before reporting, so the next identical failure is
                // suppressed even if this report is dropped later on.
                PreferencesUtil.putString("purchase_init_settings", result.toString())
                PreferencesUtil.putString("purchase_init_error_log", errorMessage.toString())

                val viewFieldMap = createPairMap("GBTCIapAppKey" to iapAppKey.toString(), "GBErrorLog" to errorMessage)
                result?.let { viewFieldMap.putAll(createPairMap("GBPurchaseInitSettings" to it)) }

                reportPurchaseStandard(LogLevel.ERROR, this, viewFieldMap, "INIT_FAILED")
            }
        } else {
            // A success, meaning a null or empty errorMessage, clears the stored pair, so a
            // failure that comes back after a success is reported again.
            if (PreferencesUtil.contains("purchase_init_settings")) {
                PreferencesUtil.remove("purchase_init_settings")
            }

            if (PreferencesUtil.contains("purchase_init_error_log")) {
                PreferencesUtil.remove("purchase_init_error_log")
            }
        }
    }

    // logging observer data
    private fun reportObserverInvalidMember(observerData: ObserverData) {
        // Reached only for heartbeat observer data with code 6 from onObserverDataReceived.
        createStandardReportFields(LogLevel.INFO, this, createPairMap("GBObserverData" to observerData), "Event", null, "OBSERVER_INVALID_MEMBER")
    }

    private fun reportObserverBannedMember(observerData: ObserverData) {
        createStandardReportFields(LogLevel.INFO, this, createPairMap("GBObserverData" to observerData), "Event", null, "OBSERVER_BANNED_MEMBER")
    }

    /**
     * Reached from onServerPushReceived when the type is "appKickout"; the push data is reported
     * at INFO.
     */
    private fun reportServerPushAppKickout(serverPushData: ServerPushData) {
        createStandardReportFields(LogLevel.INFO, this, createPairMap("GBServerPushData" to serverPushData), "Event", null, "SERVERPUSH_APP_KICKOUT")
    }

    private fun reportServerPushTransferKickout(serverPushData: ServerPushData) {
        createStandardReportFields(LogLevel.INFO, this, createPairMap("GBServerPushData" to serverPushData), "Event", null, "SERVERPUSH_TRANSFER_KICKOUT")
    }

    /**
     * A logged-out event is reported at WARN even when logoutData is null; the data field is then
     * simply absent.
     */
    fun reportLoggedOut(logoutData: GamebaseEventLoggedOutData?) {
        val viewFieldMap = HashMap<String, Any?>()

        logoutData?.let { viewFieldMap.putAll(createPairMap("GBEventLoggedOutData" to logoutData)) }

        createStandardReportFields(LogLevel.WARN, this, viewFieldMap, "Event", null, "LOGGED_OUT")
    }

    /**
     * Reached from the terms onError callback and reported under the "Terms" category with the
     * "UPDATE_RETRY" code.
     */
    private fun reportUpdateRetry(termsSeq: Int, termsVersion: String, updateTermsPayload: JSONObject, gbException: GamebaseException?) {
        createExceptionReportFields(
            gbException, this, createPairMap("GBTermsSeq" to termsSeq, "GBTermsVersion" to termsVersion, "GBUpdateTermsPayload" to updateTermsPayload), "Terms", null, "UPDATE_RETRY"
        )
    }

    fun reportPreferencesEncryptionError(functionName: String?, errorLog: String? = null, gbException: GamebaseException? = null) {
        // The duplication key includes the function name, so each function gets its own
        // DefaultDailyReportRule state and errors from one do not hide errors from another.
        ignoreDuplicatedCommand("reportPreferencesEncryptionError." + functionName, DefaultDailyReportRule()) {
            // Picks the log in order: a non-empty errorLog, then the exception message (which can
            // be null), then an empty string.
            val realErrorLog = if (!errorLog.isNullOrEmpty()) errorLog else if (gbException != null) gbException.message else ""
            val viewFieldMap = createPairMap("GBFunctionName" to functionName.toString(), "GBErrorLog" to realErrorLog)
            buildReportFieldsWithFunc(gbException, LogLevel.ERROR, getStandardStabilityCodeFunc(), this, viewFieldMap, "Preferences", null, "ENCRYPTION_ERROR")
        }
    }

    fun reportEncryptionForceDeleted(errorLog: String) {
        // One fixed key under DefaultDailyReportRule covers every forced deletion, whatever
        // errorLog holds.
        ignoreDuplicatedCommand("reportPreferencesEncryptionForceDeleted", DefaultDailyReportRule()) {
            val viewFieldMap = createPairMap("GBErrorLog" to errorLog)
            buildReportFieldsWithFunc(null, LogLevel.ERROR, getStandardStabilityCodeFunc(), this, viewFieldMap, "Preferences", null, "ENCRYPTION_FORCE_DELETED")
        }
    }

    /**
     * Also used by the constructor thread to report a failure to cache the stability settings.
     * Null method names and logs become "null".
     */
    fun reportWrongUsage(methodName: String?, errorLog: String?, gbException: GamebaseException? = null, wrongUsagePayload: JSONObject? = null) {
        val viewFieldMap = createPairMap("GBFunctionName" to methodName.toString(), "GBErrorLog" to errorLog.toString())
        wrongUsagePayload?.let { viewFieldMap.putAll(createPairMap("GBWrongUsagePayload" to it)) }
        buildReportFieldsWithFunc(gbException, LogLevel.ERROR, getStandardStabilityCodeFunc(), this, viewFieldMap, "Common", null, "WRONG_USAGE")
    }

    /**
     * Logs the event now, or queues it until start-up ends, and returns the inputs as a map at
     * once, whether or not the entry is ever logged.
     */
    fun reportAndLog(logLevel: LogLevel, category: String, stabilityCode: String, customFields: Map<String, Any?>): Map<String, Any> {
        val r = Runnable { logToLogger(logLevel, category, stabilityCode, customFields) }
        // The status is read once here. If it is not ASYNC_INITIALIZING, the runnable runs on the
        // calling thread at once and logToLogger decides whether anything is sent.
        val status = initStatus.get()
        if (isAsyncInitializingBeforeDeadline(status, elapsedTime, DEADLINE_MS)) {
            // While start-up is still running, the log call moves to a coroutine so the caller is
            // not blocked.
            CoroutineLauncher.launch("GamebaseInternalReport.report") {
                // Wait until the asynchronous initialization is over or the deadline has passed.
                do {
                    // Polls every 200 ms and counts the time in elapsedTime; with a 5000 ms limit
                    // that is at most 25 polls before giving up.
                    delay(POLL_INTERVAL)
                    elapsedTime += POLL_INTERVAL
                } while (isAsyncInitializingBeforeDeadline(initStatus.get(), elapsedTime, DEADLINE_MS))
                // Runs whether the wait ended by initialization or by deadline; if status is still
                // not INITIALIZED, shouldReportLog drops the entry.
                r.run()
            }
        } else r.run()
        return mapOf("logLevel" to logLevel, "category" to category, "stabilityCode" to stabilityCode, "customFields" to customFields)
    }

    /**
     * Stays null until the constructor thread ends, and also stays null if logger creation fails,
     * in which case every logToLogger call returns early.
     */
    private var logger: Logger2? = null
    /**
     * The stability settings for the chosen zone. They control the use flags, the minimum log
     * level and the app key version exposed below.
     */
    private var stability: LaunchingStability? = null
    private var elapsedTime = 0L
    /**
     * Starts as the constructor's project type code and is replaced by onLaunchingInfoUpdate.
     */
    var appTypeCode: String? = projectTypeCode
    /**
     * Shared between the constructor thread and callers on other threads, which is why it is an
     * AtomicReference.
     */
    private var initStatus: AtomicReference<InitStatus>
    private lateinit var gamebaseStringLoader: LocalizedStringsLoader
    /**
     * The observable callback runs only on reassignment and not for the initial value, which is
     * why the constructor thread builds gamebaseStringLoader from this pair itself before using
     * it.
     */
    private var gamebaseStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by Delegates.observable(Pair(GamebaseStringSourceType.FILE, "defaultstability.txt")) { _, _, newValue -> gamebaseStringLoader = SourceFactory.createSourceFromPair(newValue) }

    /**
     * Moves in one direction only: NOT_INITIALIZED, then ASYNC_INITIALIZING in the constructor,
     * then INITIALIZED at the end of the background thread.
     */
    private enum class InitStatus { NOT_INITIALIZED, ASYNC_INITIALIZING, INITIALIZED }

    companion object {
        private const val POLL_INTERVAL = 200L
        private const val DEADLINE_MS = 5000L

        /**
         * Used by post. Returns true only while start-up is running and the elapsed wait is below
         * the limit.
         */
        private fun isAsyncInitializingWithinWait(initStatus: InitStatus, elapsed: Long, maxWaitTime: Long) : Boolean {
            if (initStatus != InitStatus.ASYNC_INITIALIZING) return false
            return elapsed < maxWaitTime
        }

        private fun isInitialized(initStatus: InitStatus): Boolean {
            return initStatus == InitStatus.INITIALIZED
        }

        // Returns true only when the same "service terminated" failure was already seen by a previous initialization.
        private fun isTerminatedServiceError(gbException: GamebaseException?): Boolean {
            if (ExceptionChecker.isSuccess(gbException)) {
                clearInitFailedMaybeTerminated()
                return false
            }
            if (gbException!!.code != 3) {
                clearInitFailedMaybeTerminated()
                return false
            }

            // A cause that is not a GamebaseException ends the check. A null cause gives a null
            // httpException, which fails the code test below.
            val httpException = if (gbException.cause == null || gbException.cause is GamebaseException) gbException.cause as GamebaseException? else {
                clearInitFailedMaybeTerminated()
                return false
            }

            if (httpException?.code != -4010001 && httpException?.code != -4010202) {
                clearInitFailedMaybeTerminated()
                return false
            }

            // A flag still set from an earlier launch counts as already seen, because it lives in
            // preferences.
            val alreadyChecked = PreferencesUtil.getBoolean("init_failed_maybe_terminated_service", false)
            if (!alreadyChecked) {
                PreferencesUtil.putBoolean("init_failed_maybe_terminated_service", true)
            }
            return alreadyChecked
        }

        private fun isAsyncInitializingBeforeDeadline(initStatus: InitStatus, elapsed: Long, deadline: Long): Boolean {
            if (initStatus != InitStatus.ASYNC_INITIALIZING) return false
            return elapsed < deadline
        }

        /**
         * Sends an entry only when start-up is done, settings exist, one of the two use flags is
         * on, and the entry's priority is at least that of the configured level. An entry below
         * the configured level is dropped.
         */
        private fun shouldReportLog(initStatus: InitStatus, logger: LaunchingStability?, logLevel: LogLevel): Boolean {
            if (initStatus != InitStatus.INITIALIZED) return false
            if (logger == null) return false
            if (!logger.isUseFlag && !logger.isUseFlagSpecificUser) return false

            val configuredLevel = LogLevel.fromString(logger.logLevel)
            return logLevel.priority >= configuredLevel.priority
        }

        private fun clearInitFailedMaybeTerminated() { PreferencesUtil.remove("init_failed_maybe_terminated_service") }
    }

    init {
        // The status starts as NOT_INITIALIZED and is set to ASYNC_INITIALIZING at once, before
        // the thread starts, so no caller can see it unset.
        initStatus = AtomicReference(InitStatus.NOT_INITIALIZED)
        initStatus.set(InitStatus.ASYNC_INITIALIZING)

        // Runs on the calling thread before the background work starts.
        initAppInfo(context)

        // The zone is resolved on the calling thread, so a preferences failure there falls back to
        // "real" before the thread uses the value.
        val targetZoneType = resolveZoneType(userZoneType)
        // The stability settings are loaded and the logger is created off the calling thread.
        thread {
            // Loading from file and preferences happens only when no stability was passed in.
            var senselessLaunchingStability = launchingStability
            if (senselessLaunchingStability == null) {
                try {
                    gamebaseStringLoader = SourceFactory.createSourceFromPair(gamebaseStringSourceInfoPair)
                    val jsonString = gamebaseStringLoader.loadString(context, gamebaseStringSourceInfoPair.second, true)
                    // The file content is decrypted before parsing; a missing file result leaves
                    // the bundled settings null.
                    val jsonStringAsString = jsonString?.let { decrypt(it) }
                    val launchingStability = if (jsonStringAsString != null) JsonUtil.fromJson(jsonStringAsString, InternalReportStability::class.java) else null
                    senselessLaunchingStability = launchingStability?.let {
                        // "alpha" and "beta" pick their own settings; any other zone name uses the
                        // real settings.
                        when (targetZoneType) {
                            "alpha" -> it.alpha; "beta" -> it.beta; else -> it.real
                        }
                    }

                    // Reads the settings cached by an earlier run. A parse failure here only logs
                    // at verbose level and falls back to null, so the bundled settings remain.
                    val userConfigLoggerNullable = try {
                        val jsonInternalReportStr = PreferencesUtil.getString("internal_report_configuration", null as String?)
                        if (!jsonInternalReportStr.isNullOrEmpty()) {
                            val userConfigLogger = JsonUtil.fromJson(jsonInternalReportStr, InternalReportStability::class.java)
                            when (targetZoneType) {
                                "alpha" -> userConfigLogger.alpha; "beta" -> userConfigLogger.beta; else -> userConfigLogger.real
                            }
                        } else null
                    } catch (logger: Exception) {
                        Logger.v("GamebaseInternalReport", "There's not exist in preference : INTERNAL_REPORT_CONFIGURATION");
                        null
                    }

                    if (userConfigLoggerNullable != null) {
                        // Cached settings win when nothing was bundled or when their appKeyVersion
                        // is at least the bundled one; for example, bundled 3 and cached 3 picks
                        // the cached ones, while cached 2 keeps the bundled ones.
                        if (senselessLaunchingStability == null || userConfigLoggerNullable.appKeyVersion >= senselessLaunchingStability.appKeyVersion) {
                            senselessLaunchingStability = userConfigLoggerNullable
                        }
                    }
                } catch (jsonConfigLoadException: Exception) {
                    jsonConfigLoadException.printStackTrace()
                    Logger.w("GamebaseInternalReport", "Failed to load defaultstability.txt : " + jsonConfigLoadException.message)
                    // Any failure in loading or parsing clears the chosen settings, so the logger
                    // is not created and no reports are sent.
                    senselessLaunchingStability = null
                }
            }
            stability = senselessLaunchingStability

            val launchingStability = stability
            var cachingException: Exception? = null
            var internalLogger: Logger2? = null

            if (launchingStability != null) {
                try {
                    // Wraps the settings under the zone name, giving the same shape the preference
                    // read above parses into alpha, beta and real fields.
                    val launchingStabilityZone = JSONObject().put(targetZoneType, JSONObject(launchingStability.toJsonString()))

                    try {
                        // A failure to cache is kept in cachingException and reported after
                        // start-up ends, since reporting it now would only be queued.
                        PreferencesUtil.putString("internal_report_configuration", launchingStabilityZone.toString())
                    } catch (e: Exception) {
                        cachingException = e
                        e.printStackTrace()
                        Logger.w("GamebaseInternalReport", "Exception occurred : " + e.message)
                    }

                    // The zone name is uppercased to match ServiceZone entries, and an unknown
                    // name falls back to REAL.
                    val serviceZone = ServiceZone.findOrDefault(targetZoneType.uppercase(), ServiceZone.REAL)
                    val loggerConfig = LoggerConfiguration2.LoggerConfigurationBuilder().setAppKey(launchingStability.appKey).setServiceZone(serviceZone).build()

                    try {
                        // When createLogger throws IllegalStateException, the existing logger for
                        // the same app key is fetched instead. NameNotFoundException leaves the
                        // logger null.
                        internalLogger = LoggerManager.getInstance().createLogger(context, loggerConfig)
                    } catch (illegalStateException: IllegalStateException) {
                        internalLogger = LoggerManager.getInstance().getLogger(launchingStability.appKey)
                    } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
                    }
                } catch (loggerInstantiationException: Exception) {
                    loggerInstantiationException.printStackTrace()
                    Logger.w("GamebaseInternalReport", "Failed to initialize GamebaseInternalReport logger : " + loggerInstantiationException.message)
                }
            }

            // The logger is assigned before the status becomes INITIALIZED, so a waiting
            // reportAndLog or post sees the logger once it sees the new status.
            logger = internalLogger
            // Set on every path, even when settings or the logger are missing, so waiting callers
            // stop polling instead of waiting until their deadline.
            initStatus.set(InitStatus.INITIALIZED)

            // The instance is handed to GamebaseCore only after start-up ends.
            GamebaseCore.getInstance().setInternalReport(this)

            // The caching failure is reported after INITIALIZED is set, so reportWrongUsage can
            // reach the logger directly. Its own failure is only printed.
            if (cachingException != null) {
                try {
                    reportWrongUsage("GamebaseInternalReport.init", "PreferencesUtil.sInstance == null",
                        GamebaseError.newError("com.pridalio.android.gamebase.GamebaseInternalReport", GamebaseError.LOGGER_UNKNOWN_ERROR, cachingException))
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    Logger.w("GamebaseInternalReport", "Exception occurred : " + exception.message)
                }
            }
        }
    }

    /**
     * An explicit zone wins; otherwise the last stored user zone is used, and "real" is the
     * fallback for a missing value or a preferences error.
     */
    private fun resolveZoneType(zoneType: String?): String {
        if (!zoneType.isNullOrEmpty()) return zoneType

        return try {
            PreferencesUtil.getString("init_last_user_zone_type", "real") ?: "real"
        } catch (e: Exception) {
            "real"
        }
    }

    private fun logToLogger(logLevel: LogLevel, category: String, stabilityCode: String, customFields: Map<String, Any?>) {
        // Copies the field into a local, so the null check and the calls below use the same
        // logger.
        val logger = logger ?: return
        val initStatus = initStatus.get()
        if (!shouldReportLog(initStatus, stability, logLevel)) return

        // Calls the logger method that matches the level; any level not listed here sends nothing.
        if (logLevel == LogLevel.DEBUG) {
            logger.debugWithData(category, stabilityCode, customFields)
        } else if (logLevel == LogLevel.INFO) {
            logger.infoWithData(category, stabilityCode, customFields)
        } else if (logLevel == LogLevel.WARN) {
            logger.warnWithData(category, stabilityCode, customFields)
        } else if (logLevel == LogLevel.ERROR) {
            logger.errorWithData(category, stabilityCode, customFields)
        } else if (logLevel == LogLevel.FATAL) {
            logger.fatalWithData(category, stabilityCode, customFields)
        }
        return
    }

    /**
     * Returns 0 until stability is loaded, or when no settings were found.
     */
    fun getAppKeyVersion() = stability?.appKeyVersion ?: 0L

    fun isUseFlagSpecificUser() = stability?.isUseFlagSpecificUser ?: false

    /**
     * Runs func on a coroutine once start-up ends. The wait is at most 2000 ms; with 150 ms steps,
     * elapsed reaches 2100 after 14 polls, and func is skipped if the status is still not
     * INITIALIZED.
     */
    fun post(func: (GamebaseInternalReport) -> Unit) {
        CoroutineLauncher.launch("GamebaseInternalReport.post") {
            val deadline = 2000L
            val pollInterval = 150L
            var elapsed = 0L
            // 초기화 완료를 poll(0.15초) 간격으로 확인
            while (isAsyncInitializingWithinWait(initStatus.get(), elapsed, deadline)) {
                delay(pollInterval)
                elapsed += pollInterval
            }
            if (isInitialized(initStatus.get())) {
                func.invoke(this@GamebaseInternalReport)
            }
        }
    }

    /**
     * Reports the outcome of Gamebase.initialize, as onDataNotified does for a core data
     * notification. A null result reports nothing.
     */
    internal fun reportInitializeResult(result: GamebaseCoreDataInitializeResult?) {
        result?.let { onGamebaseCoreDataInitialize(it) }
    }

    /**
     * A repeated failure with the checked codes is skipped, a success clears the
     * "reportInitFailedMultipleTimes" key, and other failures are reported through
     * MaxStepReportRule.
     */
    private fun onGamebaseCoreDataInitialize(result: GamebaseCoreDataInitializeResult) {
        if (isTerminatedServiceError(result.gbException)) {
            return
        }
        if (ExceptionChecker.isSuccess(result.gbException)) {
            resetDuplicationCheck("reportInitFailedMultipleTimes")
            return
        }
        ignoreDuplicatedCommand("reportInitFailedMultipleTimes", MaxStepReportRule()) {
            reportConfigurationInitFailed(result.configuration, result.gbException)
        }
    }

    override fun onValue(message: String?) {
        reportResetUserLevel(message)
    }

    override fun onObserverDataReceived(observerData: ObserverData) {
        // Only heartbeat data is checked; codes 6 and 7 are reported and every other code or type
        // is ignored.
        if (observerData.type == "heartbeat") {
            when (observerData.code) {
                6 -> reportObserverInvalidMember(observerData)
                7 -> reportObserverBannedMember(observerData)
            }
        }
    }

    override fun onServerPushReceived(serverPushData: ServerPushData) {
        // Only "appKickout" and "transferKickout" are reported; other push types are ignored.
        when (serverPushData.type) {
            "appKickout" -> reportServerPushAppKickout(serverPushData)
            "transferKickout" -> reportServerPushTransferKickout(serverPushData)
        }
    }

    override fun onAuthTokenUpdate(authToken: AuthToken, idPCode: String?, userInfo: String?) {
        // The user id and last provider are stored in preferences and, when the logger exists,
        // also set as logger fields, so later entries carry them. Before the logger exists, only
        // preferences are written.
        authToken.userId?.let { userId ->
            logger?.putField("GBLastLoggedInUserID", userId)
            PreferencesUtil.putString("auth_last_logged_in_user_id", userId)
        }
        Gamebase.getLastLoggedInProvider()?.let { lastLoggedInProvider ->
            logger?.putField("GBLastLoggedInIDP", lastLoggedInProvider)
            PreferencesUtil.putString("auth_last_logged_in_idp", lastLoggedInProvider)
        }
    }

    override fun onLevelUpResult(currentUserLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?) {
        reportTraceLevelUp(currentUserLevel, levelUpData, gbException)
    }

    override fun <T> onDataNotified(data: T) {
        // Only initialization results are handled; other notified data is ignored.
        if (data is GamebaseCoreDataInitializeResult) {
            onGamebaseCoreDataInitialize(data)
        }
    }

    override fun onUserDataResult(currentUserLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?) {
        reportSetGameUserData(currentUserLevel, gameUserData, gbException)
    }

    override fun onError(termsSeq: Int, termsVersion: String, updateTermsPayload: JSONObject, gbException: GamebaseException) {
        reportUpdateRetry(termsSeq, termsVersion, updateTermsPayload, gbException)
    }

    override fun onPaymentResult(currentUserLevel: Int?, paymentSeq: String, gbException: GamebaseException?) {
        reportPurchaseComplete(currentUserLevel, paymentSeq, gbException)
    }

    override fun onRegisterPush(initSettings: GamebaseLorroDexInitSettings, pushConfiguration: PushConfiguration,
                                options: GamebaseNotificationOptions?, gbException: GamebaseException?) {
        reportRegisterPushFailure(initSettings, pushConfiguration, options, gbException)
    }

    /**
     * Only wrong store code changes are reported; other system info data is ignored.
     */
    override fun <T> onSystemInfoChanged(data: T) {
        if (data is GamebaseSystemInfoWrongChangedStoreCode) {
            reportWrongChangedStoreCode(data.currStoreCode, data.newStoreCode)
        }
    }

    override fun onConnectionFailed(exception: GamebaseException, retryCount: Int) {
        Logger.v("GamebaseInternalReport", "onAllDomainConnectFail")
        reportNetworkConnectionFailure(exception)
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        appTypeCode = launchingInfo.appTypeCode
    }

    override fun onJsonResult(iapAppKey: String, purchaseInitSettings: JSONObject?, gbException: GamebaseException?) {
        // A success clears the duplication key, so the next failure after a success is reported
        // again under ReportRetryRule.
        if (ExceptionChecker.isSuccess(gbException)) {
            resetDuplicationCheck("reportItemListPurchasableFailed")
            return
        }
        ignoreDuplicatedCommand("reportItemListPurchasableFailed", ReportRetryRule()) {
            reportItemList(iapAppKey, purchaseInitSettings, gbException)
        }
    }

    override fun onConnectedToNextUrl(domainInfo: ApiRequestInfo?, retryCount: Int) {
        Logger.v("GamebaseInternalReport", "onFallbackDomainConnectSuccess")
        // A null domain info is reported with an empty URL rather than being skipped.
        reportChangeDomain(domainInfo?.url ?: "", retryCount)
    }

    override fun onPurchasableReceipts(iapAppKey: String, storeReceipt: ProductInfo?,
                                         purchasableReceipts: List<PurchasableReceipt>?, gbException: GamebaseException?) {
        // The field map is built before the outcome is known, so failure and success reports carry
        // the same receipt fields.
        val viewFieldMap = createPairMap("GBTCIapAppKey" to iapAppKey)
        storeReceipt?.let { viewFieldMap.putAll(createPairMap("GBPurchasableReceipt" to it)) }
        // An empty receipt list adds no key, the same as a null one.
        if (!purchasableReceipts.isNullOrEmpty()) {
            viewFieldMap.putAll(createPairMap("GBPurchasableReceipts" to purchasableReceipts))
        }
        // A failure is reported under the "onItemListOfNotConsumed" duplication key and returns
        // before the success handling below.
        if (ExceptionChecker.isFailure(gbException)) {
            ignoreDuplicatedCommand("onItemListOfNotConsumed", ReportRetryRule()) {
                reportPurchaseException(gbException, this, viewFieldMap, "CONSUMABLE_LIST")
            }
            return
        }
        resetDuplicationCheck("onItemListOfNotConsumed")
        // A success sends an INFO report only when something is still left to consume; an empty
        // success sends nothing.
        if (storeReceipt != null || !purchasableReceipts.isNullOrEmpty()) {
            reportPurchaseStandard(LogLevel.INFO, this, viewFieldMap, "CONSUMABLE_LIST_NOT_EMPTY")
        }
    }

    override fun onPurchaseResult(iapAppKey: String, storeCode: String, itemSeq: Long?, gamebaseProductId: String?,
                            purchasePayload: String?, purchasableReceipt: PurchasableReceipt?, currentUserLevel: Int?,
                            gbException: GamebaseException?) {
        // storeCode is accepted but not included in the purchase report.
        reportPurchase(iapAppKey, itemSeq, gamebaseProductId, purchasePayload, purchasableReceipt, currentUserLevel, gbException)
    }

    override fun onConnectedAfterRetry(domainInfo: ApiRequestInfo?, retryCount: Int) {
        Logger.v("GamebaseInternalReport", "onMainDomainRetrySuccess")
        // A null domain info is reported with an empty URL together with the retry count.
        reportMainDomainRetry(domainInfo?.url ?: "", retryCount)
    }
}
