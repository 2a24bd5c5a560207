/*
 * Reports game user data, level-ups and completed purchases to the server over the shared
 * GamebaseWebSocket, tagging each request with the signed-in user held in baseInfo. initialize
 * must run first, and onAuthTokenUpdate must supply a user id, or each send fails at once through
 * its public callback field. A send first updates the cached gameUserData, then builds a request
 * from it and baseInfo. When the socket replies, the matching callback field runs first, then
 * every registered listener of the matching interface. Purchase results and receipts from the
 * store side lead into completePurchase.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.event.AnalyticsEventHandler
import com.pridalio.android.gamebase.callback.PurchaseResultCallback
import app.purchase.callbacks.ReceiptCallback
import gamebase.callbacks.GamebaseCallback2
import gamebase.callbacks.LevelUpCallback
import gamebase.callbacks.PaymentCallback
import gamebase.callbacks.UserDataCallback
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.ApiResponse
import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

class GamebaseAnalytics(private val gamebaseWebSocket: GamebaseWebSocket) : BaseLaunchingInfoListener(),
    AnalyticsEventHandler, PurchaseResultCallback, ReceiptCallback {
    /**
     * Each send path reports to its field here, for both early failures and server replies, before
     * any listener is told.
     */
    @JvmField
    val onSetGameUserDataComplete: DefaultApiCallback = SetUserDataCallback()
    @JvmField
    val onSetLevelUpDataComplete: DefaultApiCallback = SetLevelUpDataCallback()
    @JvmField
    val onSendPurchaseComplete: DefaultApiCallback = SendPurchaseCallback()

    /**
     * Assigned only in initialize; the send methods and onAuthTokenUpdate check isInitialized
     * before reading it, since reading it unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var baseInfo: AnalyticsRequestBaseInfo
    private val isInitialized = AtomicBoolean(false)

    /**
     * Null until the first setGameUserData or setLevelUpData, and set back to null when a
     * different user logs in; hasPreviousGameUserData records whether it has been filled since
     * then.
     */
    private var gameUserData: GameUserData? = null
    /**
     * Duplicate listeners are ignored, and the notify loops iterate a snapshot, so a listener may
     * add or remove listeners during a callback without a ConcurrentModificationException.
     */
    private val apiListeners = CopyOnWriteArraySet<GamebaseCallback2>()
    private val hasPreviousGameUserData = AtomicBoolean(false)


    /**
     * Adapts ApiCallback to a two-argument onComplete by dropping the requestInfo.
     */
    abstract class DefaultApiCallback : ApiCallback {
        override fun onResult(requestInfo: ApiRequestInfo, response: ApiResponse?, exception: GamebaseException?) {
            onComplete(response, exception)
        }

        abstract fun onComplete(response: ApiResponse?, exception: GamebaseException?)
    }

    fun addApiListener(listener: GamebaseCallback2) {
        apiListeners.add(listener)
    }

    fun removeApiListener(listener: GamebaseCallback2) {
        apiListeners.remove(listener)
    }

    fun clearApiListeners() = apiListeners.clear()


    fun getGameUserData() = gameUserData

    fun setGameUserData(userData: GameUserData) {
        Logger.d("GamebaseAnalytics", "setGameUserData called.")
        if (!isInitialized.get()) {
            onSetGameUserDataComplete.onComplete(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", GamebaseError.NOT_INITIALIZED))
            return
        }
        // This fails with code 2 while baseInfo.userId is null. Early failures reach only
        // onSetGameUserDataComplete, never the apiListeners.
        if (baseInfo.userId ==  null) {
            onSetGameUserDataComplete.onComplete(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", GamebaseError.NOT_LOGGED_IN))
            return
        }

        // Must run before the request is built, because it guarantees gameUserData is non-null for
        // the !! on the next line.
        mergeGameUserData(userData)
        val analyticsRequest = GameUserDataRequest(gameUserData!!, baseInfo)
        sendRequest(analyticsRequest, object : DefaultApiCallback() {
            override fun onComplete(response: ApiResponse?, exception: GamebaseException?) {
                onSetGameUserDataComplete.onComplete(response, exception)
                // gameUserData is read when the reply arrives, not when the request was sent, so a
                // user switch in between can make both the level and the data null here.
                notifyGameUserDataListeners(gameUserData?.userLevel, gameUserData, exception)
            }
        })
    }

    /**
     * getAndSet flips the flag once, so only the first call after a reset takes the first branch.
     * Example: the first call stores object A itself, and a later call with B merges B into A, so
     * the caller's A is changed as well.
     */
    private fun mergeGameUserData(newGameUserData: GameUserData) {
        if (!hasPreviousGameUserData.getAndSet(true)) {
            gameUserData = newGameUserData
        } else {
            gameUserData!!.mergeWith(newGameUserData)
        }
    }

    fun setLevelUpData(levelUpData: LevelUpData) {
        Logger.d("GamebaseAnalytics", "setLevelUpData called.")
        if (!isInitialized.get()) {
            onSetLevelUpDataComplete.onComplete(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", GamebaseError.NOT_INITIALIZED))
            return
        }
        if (baseInfo.userId == null) {
            onSetLevelUpDataComplete.onComplete(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", GamebaseError.NOT_LOGGED_IN))
            return
        }

        // Makes gameUserData non-null before the !! on the next line.
        updateLevelUpData(levelUpData)
        val analyticsRequest = LevelUpRequest(levelUpData, gameUserData!!, baseInfo)
        sendRequest(analyticsRequest, object : DefaultApiCallback() {
            override fun onComplete(response: ApiResponse?, exception: GamebaseException?) {
                onSetLevelUpDataComplete.onComplete(response, exception)
                notifyLevelUpListeners(gameUserData?.userLevel, levelUpData, exception)
            }
        })
    }

    /**
     * With no earlier data it creates a GameUserData holding only the level; otherwise it
     * overwrites just the level. Example: setLevelUpData with level 5 and then setGameUserData
     * merges the new data into that level-5 object.
     */
    private fun updateLevelUpData(levelUpData: LevelUpData) {
        if (!hasPreviousGameUserData.getAndSet(true)) {
            gameUserData = GameUserData(levelUpData.userLevel)
        } else {
            gameUserData!!.userLevel = levelUpData.userLevel
        }
    }

    /**
     * Reached directly and from onReceipt and onPurchaseResult; unlike the other sends it accepts
     * a null gameUserData, so a purchase can be reported before any user data is set.
     */
    fun completePurchase(storeCode: String, paymentSeq: String) {
        Logger.d("GamebaseAnalytics", "completePurchase called.($storeCode)")
        if (!isInitialized.get()) {
            onSendPurchaseComplete.onComplete(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", GamebaseError.NOT_INITIALIZED))
            return
        }
        if (baseInfo.userId == null) {
            onSendPurchaseComplete.onComplete(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", GamebaseError.NOT_LOGGED_IN))
            return
        }

        val analyticsRequest = CompletePurchaseRequest(paymentSeq,gameUserData, baseInfo)
        sendRequest(analyticsRequest, object : DefaultApiCallback() {
            override fun onComplete(response: ApiResponse?, exception: GamebaseException?) {
                onSendPurchaseComplete.onComplete(response, exception)
                notifyPaymentListeners(gameUserData?.userLevel, paymentSeq, exception)
            }
        })
    }

    private fun sendRequest(request: ApiRequest, callback: ApiCallback) {
        gamebaseWebSocket.sendRequest(request) { requestInfo, response, exception ->
            callback.onResult(requestInfo, response, exception)
        }
    }

    /**
     * Listeners are picked by interface type, so one object that implements several callback
     * interfaces receives each kind of result it implements.
     */
    private fun notifyGameUserDataListeners(userLevel: Int?, userData: GameUserData?, exception: GamebaseException?) {
        for (listener in apiListeners) {
            if (listener is UserDataCallback) {
                listener.onUserDataResult(userLevel, userData, exception)
            }
        }
    }

    private fun notifyLevelUpListeners(userLevel: Int?, levelUpData: LevelUpData?, exception: GamebaseException?){
        for (listener in apiListeners) {
            if (listener is LevelUpCallback) {
                listener.onLevelUpResult(userLevel, levelUpData, exception)
            }
        }
    }

    private fun notifyPaymentListeners(userLevel: Int?, paymentSeq: String, exception: GamebaseException?){
        for (listener in apiListeners) {
            if (listener is PaymentCallback) {
                listener.onPaymentResult(userLevel, paymentSeq, exception)
            }
        }
    }

    /**
     * Only used on a user switch, with a message of the form "newUserId != oldUserId".
     */
    private fun notifyMessageListeners(message: String?) {
        for (listener in apiListeners) {
            if (listener is ValueListener) {
                listener.onValue(message)
            }
        }
    }

    /**
     * Carries the cached user level, which is null if no user data has been set since the last
     * reset.
     */
    private fun notifyPurchaseListeners(iapAppKey: String, storeCode: String, itemSeq: Long?, gamebaseProductId: String?,
                                        payload: String?, purchasableReceipt: PurchasableReceipt?, userLevel: Int?, exception: GamebaseException?) {
        for (listener in apiListeners) {
            if (listener is PurchaseListener) {
                listener.onPurchaseResult(iapAppKey, storeCode, itemSeq, gamebaseProductId, payload, purchasableReceipt, userLevel, exception)
            }
        }
    }

    /**
     * A repeat call only logs. It still replaces baseInfo with a new object built from the
     * configuration, so login fields set on the old object do not carry over.
     */
    fun initialize(configuration: GamebaseConfiguration){
        val appId = configuration.appId
        val appVersion = configuration.appVersion
        val serverApiVersion = configuration.serverApiVersion
        if(!isInitialized.compareAndSet(false, true)){
            Logger.d("GamebaseAnalytics", "GamebaseAnalytics was already initialized. Initialize again.")
        }

        baseInfo = AnalyticsRequestBaseInfo(appId, appVersion, serverApiVersion)
    }

    /**
     * A token that arrives before initialize is ignored entirely, so sends keep failing as not
     * logged in until another token update comes in.
     */
    override fun onAuthTokenUpdate(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        if (!isInitialized.get()) {
            return
        }

        // A different user logged in: drop the cached user data.
        if (!baseInfo.userId.isNullOrEmpty() && authToken.userId != baseInfo.userId) {
            gameUserData = null
            hasPreviousGameUserData.set(false)
            // Example: if baseInfo holds "u1" and the token carries "u2", the cache is cleared and
            // listeners receive "u2 != u1".
            notifyMessageListeners("${authToken.userId} != ${baseInfo.userId}")
        }
        // These run on every call, including the first login, when baseInfo.userId is null or empty
        // and no reset happens.
        baseInfo.userId = authToken.userId
        baseInfo.deviceKey = authToken.accessToken
        baseInfo.idpCode = idPCode
        baseInfo.thirdIdpCode = thirdIdPCode
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {

    }

    /**
     * Reports the receipt as a completed purchase under its paymentSeq; all the checks happen in
     * completePurchase.
     */
    override fun onReceipt(storeCode: String, purchasableReceipt: PurchasableReceipt){
        val paymentSeq = purchasableReceipt.paymentSeq
        completePurchase(storeCode, paymentSeq)
    }

    /**
     * Purchase listeners hear every outcome, failures included, and they hear it before any server
     * request is made. A completion request is sent only when a receipt is present and there is no
     * exception.
     */
    override fun onPurchaseResult(iapAppKey: String, storeCode: String, itemSeq: Long?, gamebaseProductId: String?, payload: String?, purchasableReceipt: PurchasableReceipt?, exception: GamebaseException?) {
        notifyPurchaseListeners(iapAppKey, storeCode, itemSeq, gamebaseProductId, payload, purchasableReceipt, gameUserData?.userLevel, exception)

        if(purchasableReceipt != null && exception == null){
            val paymentSeq = purchasableReceipt.paymentSeq
            completePurchase(storeCode, paymentSeq)
        }
    }
}
