/*
 * Connects Gamebase push calls to the CynoVioPush SDK. initialize picks a service zone, keeps a
 * PushConfig.Builder in toastConfigBuilder, and checks versions for the provider adapter it finds
 * by reflection and for this adapter. Each SDK-facing method (queryPush, queryTokenInfo,
 * registerToken, unregisterToken) first builds a config from toastConfigBuilder and calls
 * initializeLorroDex. If initialize has not run, the builder is null, so that method reports an
 * error through its callback without reaching the SDK. Failed SDK results are turned into
 * GamebaseExceptions by toGamebaseException.
 */
package com.pridalio.android.gamebase.push.lorrodex

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.cynovio.android.ServiceZone
import com.cynovio.android.push.CynoVioPush
import com.cynovio.android.push.PushConfig
import com.cynovio.android.push.PushResult
import com.cynovio.android.push.PushState
import com.cynovio.android.push.ResultCallback
import com.cynovio.android.push.UnregisterCallback
import com.cynovio.android.push.notification.internal.ToastNotificationOptions
import com.cynovio.android.push.notification.internal.ToastNotifier
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseUtil
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseLorroDexInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.logException
import com.pridalio.android.gamebase.reportVersionMismatch
import com.pridalio.android.gamebase.device.StringUtil
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.Locale

/**
 * mPushType is the push type passed to CynoVioPush.initialize at the start of every SDK operation.
 */
@Keep
class PushAdapter(private val mPushType: String) : GamebaseToastPushable {
    /**
     * Null until initialize runs, and while it is null every SDK-facing method fails early.
     * registerToken sets the language on this shared builder, so that language stays in every
     * config built afterwards.
     */
    private var toastConfigBuilder: PushConfig.Builder? = null

    /**
     * Holds the provider adapter singleton found in initialize and stays empty if that lookup
     * fails. Only the exception path of registerToken reads it, to add the adapter's validation
     * error as a cause.
     */
    private var pushable: WeakReference<Pushable?> = WeakReference<Pushable?>(null)

    /**
     * Returns null after calling CynoVioPush.initialize, which happens again on every operation,
     * or an error when an input is null. configuration is null whenever initialize has not yet
     * created toastConfigBuilder.
     */
    private fun initializeLorroDex(
        pushType: String?,
        configuration: PushConfig?
    ): GamebaseException? {
        Logger.v(TAG, "LorroDex.initialize($pushType, $configuration)")
        // Both null checks return code 5999 and do not call CynoVioPush.initialize.
        if (pushType == null) {
            return GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                GamebaseError.PUSH_UNKNOWN_ERROR,
                "pushType is null"
            )
        }
        if (configuration == null) {
            return GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                GamebaseError.PUSH_UNKNOWN_ERROR,
                "configuration is null"
            )
        }
        CynoVioPush.initialize(pushType, configuration)
        return null
    }

    // Attaches subError at the end of error's cause chain.
    private fun merge(error: Throwable, subError: Throwable?): Throwable {
        // Skips the merge when there is no subError or it is the same object as error, which would
        // make error its own cause.
        if (subError != null && subError != error) {
            var terminal = error
            // The walk ends at the last cause, or at a cause that points back to error, so a chain
            // that loops to its head cannot spin forever.
            while (terminal.cause != null && terminal.cause != error) {
                terminal = terminal.cause!!
            }
            // The given error object itself gets the extra cause and is returned, not a copy.
            terminal.initCause(subError)
        }
        return error
    }

    /**
     * Builds a message of the form NAME(code) : message. For example, code 102 with message "x"
     * gives "USER_ID_NOT_REGISTERED(102) : x". A code outside the table leaves the name empty, so
     * code 999 gives "(999) : x".
     */
    private fun toGamebaseException(result: PushResult): GamebaseException {
        val code: Int = result.code
        var name = ""
        when (code) {
            0 -> name = "OK"

            100 -> name = "NOT_INITIALIZE"
            101 -> name = "PROVIDER_SDK_ERROR"
            102 -> name = "USER_ID_NOT_REGISTERED"
            103 -> name = "UNSUPPORTED_PUSH_TYPE"
            104 -> name = "API_SERVER_ERROR"
            105 -> name = "TOKEN_NOT_REGISTERED"
        }
        val message = name + "(" + code + ") : " + result.message
        // The exception keeps the result's cause only when getCause() returns one.
        val cause = result.cause
        val exception =
            if (cause != null) GamebaseError.newError(
                DOMAIN,
                GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                GamebaseException("TOAST Push SDK", code, message, cause)
            ) else null
        // With no cause, the same inner exception is built without one, and both branches use
        // PUSH_EXTERNAL_LIBRARY_ERROR as the outer code.
        return exception ?: GamebaseError.newError(
            DOMAIN,
            GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
            GamebaseException("TOAST Push SDK", code, message)
        )
    }

    override fun createNotificationChannel(context: Context) {
        // Runs only on Android 13 (TIRAMISU) and later. The default channel is created only when
        // it does not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ToastNotifier.getDefaultChannel(context) == null) {
                ToastNotifier.createDefaultChannel(context)
            }
        }
    }

    /**
     * Copies the stored or default options through toBuilder().build() before converting them to
     * the Gamebase form.
     */
    override fun getNotificationOptions(context: Context): GamebaseNotificationOptions {
        // Falls back to the default options when none are stored.
        val channelOption =
            ToastNotifier.getDefaultOptions(context) ?: ToastNotificationOptions.createDefault()
        val options = channelOption.toBuilder().build()
        return LorroDexConverter.toNotificationOptions(options, context)
    }

    /**
     * Returns null only when both version checks pass. A mismatch on the provider adapter returns
     * before this adapter's own check runs.
     */
    override fun initialize(
        activity: Activity,
        gamebasePushInitSettings: GamebaseLorroDexInitSettings
    ): GamebaseException? {
        Logger.d(TAG, "initialize(" + gamebasePushInitSettings.appKey + ")")

        // Alpha and beta zones map to their own values, and every other zone type falls through to
        // ServiceZone.REAL.
        val zone = if (GamebaseUtil.ZoneType.ALPHA.equals(gamebasePushInitSettings.zoneType, ignoreCase = true))
            ServiceZone.ALPHA
        else if (GamebaseUtil.ZoneType.BETA.equals(gamebasePushInitSettings.zoneType, ignoreCase = true))
            ServiceZone.BETA
        else
            ServiceZone.REAL
        // The builder is stored before the version checks, so later operations can still
        // initialize the SDK even when initialize returns an error.
        toastConfigBuilder = PushConfig.newBuilder(activity, gamebasePushInitSettings.appKey)
            .setServiceZone(zone)

        val sdkVersion = Gamebase.getSDKVersion()
        // Any exception in this block, such as a class or INSTANCE field that cannot be found, is
        // swallowed, and execution goes on to this adapter's own version check.
        try {
            // Looks up the singleton of the push provider adapter by reflection.
            val pushType = gamebasePushInitSettings.pushType.lowercase(Locale.ROOT)
            val adapter = "Push" + StringUtil.capitalizeFirst(pushType)
            val instanceClass: Class<*> =
                Class.forName("com.pridalio.android.gamebase.push." + pushType + "." + adapter)
            val field: Field = instanceClass.getDeclaredField("INSTANCE")
            field.isAccessible = true
            val instance: Any? = field.get(null)
            // When INSTANCE is not a Pushable, validation and the adapter version check are
            // skipped, and pushable keeps its earlier value.
            if (instance is Pushable) {
                val pushable: Pushable = instance
                this.pushable = WeakReference(pushable)
                val applicationContext: Context = activity.getApplicationContext()
                // A validation error is only logged and does not stop initialization.
                val exception: GamebaseException? = pushable.validate(applicationContext)
                if (exception != null) {
                    logException("Check Push Adapter Validate", exception.message, exception)
                }
                val adapterVersion: String? = pushable.getAdapterVersion()
                // The versions are compared ignoring case, and a null adapter version never
                // matches.
                if (!sdkVersion.equals(adapterVersion, ignoreCase = true)) {
                    val message: String =
                        "Gamebase.getSDKVersion(" + sdkVersion + ") != " + adapter + ".getAdapterVersion(" + adapterVersion + ")"
                    val error: GamebaseException =
                        GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            1,
                            message
                        )
                    Logger.w(TAG, message)
                    reportVersionMismatch("Check Push Adapter Version(" + adapter + ")", message)
                    return error
                }
            }
        } catch (ignored: Exception) {
        }

        // Compares the SDK version with the literal 2.81.0, ignoring case, and returns the error
        // whenever they differ.
        if (!sdkVersion.equals("2.81.0", ignoreCase = true)) {
            val message =
                "Gamebase.getSDKVersion(" + sdkVersion + ") != PushAdapter(2.81.0)"
            val error =
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    1,
                    message
                )
            Logger.w(TAG, message)
            reportVersionMismatch("Check Push Adapter Version(PushAdapter)", message)
            return error
        }
        return null
    }

    /**
     * Reads the current registration and maps its three agreement flags and its language into a
     * PushConfiguration.
     */
    override fun queryPush(
        activity: Activity,
        callback: (PushConfiguration?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "queryPush()")
        val error = this.initializeLorroDex(mPushType, (if (toastConfigBuilder != null) toastConfigBuilder!!.build() else null))
        if (error != null) {
            Logger.w(TAG, "queryPush failed : " + error)
            callback.invoke(null, error)
            return
        }
        Logger.v(TAG, "LorroDex.queryTokenInfo()")
        // There are three outcomes: success with a registration, success without one (reported as
        // an external library error), and failure, which goes through toGamebaseException. Each
        // path calls the callback once.
        CynoVioPush.queryTokenInfo(activity) { result, registration ->
            if (result.isSuccess && registration != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $registration")
                val configuration: PushConfiguration =
                    PushConfiguration.newBuilder(
                        registration.pushState.isNotificationAgreed,
                        registration.pushState.isAdAgreed,
                        registration.pushState.isNightAdAgreed
                    ).setDisplayLanguageCode(registration.language).build()
                callback.invoke(configuration, null)
            } else if (result.isSuccess) {
                val exception =
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                        "LorroDex.queryTokenInfo() is succeeded but tokenInfo is null!"
                    )
                Logger.w(TAG, "LorroDex.queryTokenInfo() is succeeded but tokenInfo is null!")
                callback.invoke(null, exception)
            } else {
                val exception = toGamebaseException(result)
                Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $exception")
                callback.invoke(null, exception)
            }
        }
    }

    /**
     * Follows the same flow as queryPush, but on success the registration is converted whole by
     * LorroDexConverter.toTokenInfo.
     */
    override fun queryTokenInfo(
        activity: Activity,
        callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "queryTokenInfo()")
        val error = this.initializeLorroDex(mPushType, (if (toastConfigBuilder != null) toastConfigBuilder!!.build() else null))
        if (error != null) {
            Logger.w(TAG, "queryTokenInfo failed : " + error)
            callback.invoke(null, error)
            return
        }
        Logger.v(TAG, "LorroDex.queryTokenInfo()")
        CynoVioPush.queryTokenInfo(activity) { result, registration ->
            if (result.isSuccess && registration != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $registration")
                callback.invoke(LorroDexConverter.toTokenInfo(registration), null)
            } else if (result.isSuccess) {
                val exception =
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                        "LorroDex.queryTokenInfo() is succeeded but tokenInfo is null!"
                    )
                Logger.w(TAG, "LorroDex.queryTokenInfo() is succeeded but tokenInfo is null!")
                callback.invoke(null, exception)
            } else {
                val exception = toGamebaseException(result)
                Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $exception")
                callback.invoke(null, exception)
            }
        }
    }

    /**
     * Stores the notification options, then registers the token with the agreement state built
     * from pushConfiguration. The callback reports null on success and an exception otherwise.
     */
    override fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "registerToken(" + pushConfiguration + ")")
        // A null or empty language in the configuration falls back to
        // Gamebase.getDisplayLanguageCode().
        val displayLanguageCode =
            if (pushConfiguration.displayLanguageCode.isNullOrEmpty()) Gamebase.getDisplayLanguageCode() else pushConfiguration.displayLanguageCode
        if (toastConfigBuilder != null) {
            // The language must be set before the build below, so that initializeLorroDex passes
            // it to the SDK.
            toastConfigBuilder!!.setLanguage(displayLanguageCode)
        }

        val error = this.initializeLorroDex(
            mPushType,
            (if (toastConfigBuilder != null) toastConfigBuilder!!.build() else null)
        )
        if (error != null) {
            Logger.w(TAG, "registerToken failed : " + error)
            callback.invoke(error)
            return
        }

        // The options are stored as a preference string and set as the SDK's default options
        // before registering. When options is null, whatever was set before stays in place.
        if (options != null) {
            PreferencesUtil.PreferencesHelper.putString("gamebase.push.notification.options", options.toString())
            val applicationContext = activity.getApplicationContext()
            ToastNotifier.setDefaultOptions(
                applicationContext,
                LorroDexConverter.toToastOptions(options, applicationContext)
            )
        }

        val pushEnabled = pushConfiguration.pushEnabled
        val adAgreement = pushConfiguration.adAgreement
        val adAgreementNight = pushConfiguration.adAgreementNight
        Logger.v(
            TAG,
            "CynoVioPush.registerToken($pushEnabled, $adAgreement, $adAgreementNight)"
        )
        // The night flag is set separately from the general ad flag, and each is copied as given.
        val state = PushState.newBuilder(pushEnabled)
            .setAdAgreement(adAgreement)
            .setNightAdAgreement(adAgreementNight)
            .build()
        // Only exceptions thrown while CynoVioPush.registerToken is being called are caught here. Results delivered
        // through the callback are handled inside it.
        val result = runCatching {
            CynoVioPush.registerToken(activity, state) { result, registration ->
                if (result.isSuccess) {
                    Logger.d(TAG, "registerToken.onRegister() is succeeded : $registration")
                    callback.invoke(null)
                } else {
                    val exception = toGamebaseException(result)
                    Logger.w(TAG, "registerToken.onRegister() is failed : $exception")
                    callback.invoke(exception)
                }
            }
        }

        // This runs only when CynoVioPush.registerToken threw. The provider adapter's validation
        // result, if any, is merged into the thrown exception's cause chain, so the callback's
        // error carries both.
        result.getOrElse {
            var subError: Throwable? = null
            val pushable: Pushable? = this.pushable.get()
            if (pushable != null) {
                val applicationContext: Context = activity.getApplicationContext()
                subError = pushable.validate(applicationContext)
            }

            val exception =
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                    "Unexpected Exception", merge(it, subError)
                )
            Logger.w(TAG, "registerToken.onRegister() is failed : $exception")
            callback.invoke(exception)
        }
    }

    /**
     * On success the callback gets the token that the SDK returns. On failure it gets the
     * converted exception and a null token.
     */
    override fun unregisterToken(
        activity: Activity,
        callback: (String?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "unregisterToken()")
        val error = this.initializeLorroDex(mPushType, (if (toastConfigBuilder != null) toastConfigBuilder!!.build() else null))
        if (error != null) {
            Logger.w(TAG, "unregisterToken failed : " + error)
            callback.invoke(null, error)
            return
        }
        Logger.v(TAG, "LorroDex.unregisterToken()")
        CynoVioPush.unregisterToken(activity) { result, token ->
            if (result.isSuccess) {
                Logger.d(TAG, "unregisterToken.onUnregister() is succeeded : $token")
                callback.invoke(token, null)
            } else {
                val exception = toGamebaseException(result)
                Logger.w(TAG, "unregisterToken.onUnregister() is failed : $exception")
                callback.invoke(null, exception)
            }
        }
    }

    /**
     * TAG labels log lines, and DOMAIN is the domain given to every GamebaseError this class
     * creates.
     */
    companion object {
        private const val TAG = "PushAdapter"
        private const val DOMAIN = "com.pridalio.android.gamebase.lorrodex.PushAdapter"
    }
}
