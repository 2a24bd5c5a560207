/*
 * Selects a push adapter at run time and forwards token registration, push-setting queries and
 * notification-status checks to it. initialize must run first. It picks the configured push type
 * if that type's implementation class can be loaded, and otherwise the first loadable one, then
 * stores the adapter that every later call uses. Each query and registerPush first runs
 * validatePushState, which requires the SDK to be initialized, an adapter to be present and a
 * non-blank user ID; a failure goes straight to the callback. registerPush may also create a
 * notification channel and request POST_NOTIFICATIONS before it reports to its callback and to
 * registered RegisterPushListener instances, while the companion's static entry points reject a
 * null module or null arguments before delegating.
 */
package com.pridalio.android.gamebase.lorrodex

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseLorroDexInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.util.PermissionsUtil
import com.pridalio.android.gamebase.device.CommonUtility
import com.pridalio.android.gamebase.util.Outcome
import com.pridalio.android.gamebase.device.StringUtil
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.logException

import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Push implementation class for Gamebase.
 */
class GamebaseLorroDex(
    private val pushTypeByConfiguration: String,
    private val initSettings: GamebaseLorroDexInitSettings
) : BaseLaunchingInfoListener() {
    /**
     * Assigned only by initialize; it stays null when no push type resolves or adapter creation
     * throws, and validatePushState then reports NOT_SUPPORTED.
     */
    private var pushable: GamebaseToastPushable? = null
    /**
     * Iteration walks a snapshot, so listeners added or removed while notifyApiListeners runs do
     * not disturb the loop; adding the same listener twice keeps one entry.
     */
    private val apiListeners: CopyOnWriteArraySet<PushApiListener> = CopyOnWriteArraySet()
    /**
     * Recomputed on every read by probing for each type's class through reflection, so it reflects
     * the classes actually present. Type "Abc" is probed as
     * com.pridalio.android.gamebase.push.abc.PushAbc, with the first letter of the lowercased name
     * capitalized by StringUtility.capitalizeFirst. The list keeps the order returned by
     * getStringsInClass, and initialize relies on that order for its fallback.
     */
    private val availablePushTypes: List<String>
        get() {
            // The candidate type names are the String field values that CommonUtility reads from
            // PushProvider.Type.
            val allPushTypes = CommonUtility.getStringFieldValues(
                PushProvider.Type::class.java.name, true
            )
            val availablePushers = mutableListOf<String>()
            for (type in allPushTypes) {
                try {
                    // The lowercased name is used both as the package segment and, with its first
                    // letter capitalized, as the class-name suffix, while the type name itself is
                    // what goes into the result.
                    val pusher = type.lowercase()
                    Class.forName(
                        "com.pridalio.android.gamebase.push.$pusher.Push${StringUtil.capitalizeFirst(pusher)}"
                    )
                    // Reached only when Class.forName found the class; any throwable other than
                    // ClassNotFoundException propagates out of this getter.
                    availablePushers.add(type)
                } catch (ignored: ClassNotFoundException) {
                    // ignore if class not found.
                }
            }
            return availablePushers
        }

    /**
     * A failed status check counts as disabled, so registerPush treats an exception here the same
     * as notifications being off.
     */
    private fun areNotificationsEnabled(inContext: Context): Boolean =
        when(val result = checkNotificationStatus(inContext)) {
            is Outcome.Success -> {
                result.value
            }

            is Outcome.Fail -> {
                false
            }
        }

    /**
     * Each call rebuilds the list through reflection, so initialize probes the classes twice when
     * the configured type is not loadable.
     */
    private fun isPushTypeAvailable(pushType: String): Boolean =
        pushType in availablePushTypes

    /**
     * A null user ID gives false, and so does a blank one, such as an empty string or one made
     * only of spaces.
     */
    private fun hasUserId(): Boolean =
        Gamebase.getUserID()?.isBlank()?.not() ?: false

    private fun notifyApiListeners(
        initSettings: GamebaseLorroDexInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        // Only listeners that implement RegisterPushListener are notified; other PushApiListener
        // kinds are skipped.
        for (listener in apiListeners.filterIsInstance<RegisterPushListener>()) {
            listener.onRegisterPush(initSettings, pushConfiguration, notificationOptions, gbException)
        }
    }

    /**
     * The checks are ordered: not-initialized is reported before a missing adapter, which is
     * reported before not-logged-in. The method returns null only when all three pass.
     */
    private fun validatePushState(): GamebaseException? {
        if (!Gamebase.isInitialized()) {
            return GamebaseError.newError(
                GamebaseLorroDex::class.java.name, GamebaseError.NOT_INITIALIZED
            )
        }
        if (null == pushable) {
            return GamebaseError.newErrorWithAppendMessage(
                GamebaseLorroDex::class.java.name,
                GamebaseError.NOT_SUPPORTED,
                "Push adapter is not exist"
            )
        }
        return if (!hasUserId()) {
            GamebaseError.newError(
                GamebaseLorroDex::class.java.name,
                GamebaseError.NOT_LOGGED_IN
            )
        } else {
            null
        }
    }

    /**
     * Checks whether notifications and all notification channels are enabled.
     */
    private fun checkNotificationStatus(
        inContext: Context
    ): Outcome<GamebaseException, Boolean> {
        // An Activity is swapped for its application context before getSystemService is called;
        // any other context is used as given.
        var context = inContext
        if (context is Activity) {
            context = context.applicationContext
        }
        try {
            // On Android O and later, a single channel with IMPORTANCE_NONE makes the result false
            // even when app-wide notifications are on. With no channels, the app-wide flag alone
            // decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.areNotificationsEnabled()) {
                    return Outcome.success(false)
                }
                for (channel in notificationManager.notificationChannels) {
                    if (NotificationManager.IMPORTANCE_NONE == channel.importance) {
                        return Outcome.success(false)
                    }
                }
                return Outcome.success(true)
            }
            // Below O there are no channels, so only the app-wide flag from
            // NotificationManagerCompat is used.
            return Outcome.success(
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            )
        } catch (e: Exception) {
            // Any exception raised while reading the status is wrapped with its cause as
            // PUSH_UNKNOWN_ERROR rather than thrown.
            return Outcome.fail(
                GamebaseError.newError(
                    GamebaseLorroDex::class.java.name, GamebaseError.PUSH_UNKNOWN_ERROR, e
                )
            )
        }
    }

    /**
     * Registers the push token and, when notifications are disabled, requests the
     * `POST_NOTIFICATIONS` permission if configured to do so.
     */
    fun registerPush(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        callback: GamebaseCallback?
    ) {
        // Every registerPush path ends here. The callback is called first, then the rationale flag
        // is logged, then listeners are notified, so listeners receive the same exception the
        // callback got.
        fun finishRegisterPush(
            callback: GamebaseCallback?,
            activity: Activity,
            push: GamebaseLorroDex,
            pushConfiguration: PushConfiguration,
            options: GamebaseNotificationOptions?,
            gbException: GamebaseException?
        ) {
            // The callback may be null; listeners are notified either way.
            callback?.onCallback(gbException)

            try {
                // The rationale flag is only logged and does not affect the result. Its own try
                // block keeps an exception here from stopping listener notification.
                Logger.d(
                    "GamebaseLorroDex",
                    "shouldShowRequestPermissionRationale : ${
                        activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    }"
                )
            } catch (e: Exception) {
                logException(
                    "GamebaseLorroDex.registerPush.finish",
                    "Exception from Activity.shouldShowRequestPermissionRationale(${Manifest.permission.POST_NOTIFICATIONS})",
                    GamebaseException(
                        GamebaseLorroDex::class.java.name, -1, e
                    )
                )
            }

            push.notifyApiListeners(
                push.initSettings, pushConfiguration, options, gbException
            )
        }

        Logger.d("GamebaseLorroDex", "registerPush($pushConfiguration)")

        // A validation failure skips the adapter entirely and reports through the same finish
        // path.
        val exception: GamebaseException? = validatePushState()
        if (ExceptionChecker.isError(exception)) {
            finishRegisterPush(callback, activity, this, pushConfiguration, options, exception)
            return
        }

        // validatePushState has already rejected a null adapter, so this call runs whenever
        // validation passes. The lambda may run later, from inside the adapter.
        pushable?.registerToken(activity, pushConfiguration, options) { tokenException ->
            if (
                !pushConfiguration.pushEnabled
                || !ExceptionChecker.isChannelError(tokenException)
            ) {
                // Covers two cases: push disabled in the configuration, or a token result that
                // ExceptionChecker does not class as a channel error. In both cases the token
                // result is reported as is.
                finishRegisterPush(
                    callback, activity, this, pushConfiguration, options, tokenException
                )
                return@registerToken
            }

            // pushable is a var and this lambda may run later, so the field is read again into a
            // local.
            val safePushable: GamebaseToastPushable? = pushable
            // The channel is created before the status is re-read, so the new channel's importance
            // is part of the check.
            safePushable?.createNotificationChannel(activity.applicationContext)

            // When notifications turn out enabled, the original tokenException is still the one
            // reported.
            if (areNotificationsEnabled(activity.applicationContext)) {
                finishRegisterPush(
                    callback, activity, this, pushConfiguration, options, tokenException
                )
                return@registerToken
            }

            // A runtime request is made only when the configuration asks for it and the device
            // runs Android 13 (TIRAMISU) or later, where POST_NOTIFICATIONS is a runtime
            // permission.
            if (pushConfiguration.requestNotificationPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionsUtil.requestPermissions(
                    activity,
                    listOf(Manifest.permission.POST_NOTIFICATIONS),
                    object : PermissionsUtil.PermissionCallback {
                        // Whether the permission was granted is judged by re-reading the
                        // notification status. A granted permission combined with a channel set to
                        // IMPORTANCE_NONE is therefore still reported as USER_PERMISSION denied.
                        override fun onSuccess() {
                            val isGranted = areNotificationsEnabled(activity.applicationContext)
                            if (isGranted) {
                                finishRegisterPush(
                                    callback,
                                    activity,
                                    this@GamebaseLorroDex,
                                    pushConfiguration,
                                    options,
                                    null
                                )
                            } else {
                                finishRegisterPush(
                                    callback,
                                    activity,
                                    this@GamebaseLorroDex,
                                    pushConfiguration,
                                    options,
                                    GamebaseError.newErrorWithAppendMessage(
                                        GamebaseLorroDex::class.java.name,
                                        GamebaseError.USER_PERMISSION,
                                        "Request '${Manifest.permission.POST_NOTIFICATIONS}' DENIED!"
                                    )
                                )
                            }
                        }

                        // The exception from the permission request is passed through unchanged
                        // and may be null.
                        override fun onFailure(failureException: GamebaseException?) {
                            finishRegisterPush(
                                callback,
                                activity,
                                this@GamebaseLorroDex,
                                pushConfiguration,
                                options,
                                failureException
                            )
                        }
                    })
            } else {
                // When no permission request is made, disabled notifications are reported as
                // USER_PERMISSION.
                val infoException = GamebaseError.newErrorWithAppendMessage(
                    GamebaseLorroDex::class.java.name,
                    GamebaseError.USER_PERMISSION,
                    "areNotificationsEnabled : false"
                )

                finishRegisterPush(
                    callback, activity, this, pushConfiguration, options, infoException
                )
            }

        }
    }

    /**
     * Query the notification settings status.
     * The result (on/off) of whether notification settings are enabled is passed to the [callback].
     */
    fun queryNotificationEnabled(
        inContext: Context,
        callback: GamebaseDataCallback<Boolean>
    ) {
        // Unlike the other queries, this one needs no validatePushState check, so it works before
        // login or without an adapter.
        when(val result = checkNotificationStatus(inContext)) {
            is Outcome.Success -> {
                callback.onCallback(result.value, null)
            }

            is Outcome.Fail -> {
                // A failure reports false together with the wrapped exception; a success reports
                // the flag with a null error.
                callback.onCallback(false, result.value as GamebaseException )
            }
        }
    }

    /**
     * Remove the API listener.
     */
    fun removeApiListener(listener: PushApiListener) {
        apiListeners.remove(listener)
    }

    /**
     * Query the current push token information.
     * The token related information defined in [token data class][GamebasePushTokenInfo] is passed to the [callback].
     */
    fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo?>) {
        Logger.d("GamebaseLorroDex", "queryTokenInfo()")
        // This is the same validation gate as registerPush; a failure returns a null token with
        // the error.
        val exception: GamebaseException? = validatePushState()
        if (ExceptionChecker.isError(exception)) {
            callback.onCallback(null, exception)
            return
        }
        // The adapter's token info and error are passed through unchanged.
        pushable?.queryTokenInfo(activity) { tokenInfo, e ->
            callback.onCallback(tokenInfo, e)
        }
    }

    /**
     * Get the push notification options information.
     * */
    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d("GamebaseLorroDex", "getNotificationOptions()")
        // Validation errors are not surfaced here. The caller only sees null, which is also what
        // comes back when the adapter has no options.
        val exception: GamebaseException? = validatePushState()
        return if (ExceptionChecker.isError(exception)) {
            null
        } else pushable?.getNotificationOptions(context)
    }

    /**
     * Clear all API listeners.
     */
    fun clearApiListeners() {
        apiListeners.clear()
    }

    /**
     * Initialize the push module, and check whether the initialization was successful or not.
     */
    fun initialize(activity: Activity): GamebaseException? {
        Logger.d("GamebaseLorroDex", "GamebaseLorroDex.init($initSettings)")
        // The fallback is the first available type in the getter's list order, and the result is
        // null when no class is loadable.
        val pusherName =
            if (isPushTypeAvailable(pushTypeByConfiguration)) pushTypeByConfiguration
            else availablePushTypes.firstOrNull()

        try {
            // With no type, !! throws NullPointerException, which the RuntimeException branch
            // catches. initialize then returns null and pushable is left unassigned.
            val pushType = pusherName!!
            pushable = PushProvider.newToastPushable(pushType)
            // Returns the adapter's own initialization error; null means the adapter accepted
            // initSettings.
            return pushable?.initialize(activity, initSettings)
        } catch (e: RuntimeException) {
            // ignore this error.
            Logger.v("GamebaseLorroDex", "This is not error : " + e.message)
        } catch (e: ReflectionException) {
            // ignore this error.
            Logger.v("GamebaseLorroDex", "This is not error : " + e.message)
        } catch (e: Exception) {
            // ignore this error.
            Logger.v("GamebaseLorroDex", "This is not error : " + e.message)
        }
        // Null is also returned after a failed creation, so a null result alone does not show that
        // an adapter was installed.
        return null
    }

    /**
     * Add the API listener.
     */
    fun addApiListener(listener: PushApiListener) {
        apiListeners.add(listener)
    }

    /**
     * Query the push setup information.
     * Setup-related properties defined in [PushConfiguration] are passed through the [callback].
     */
    fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration?>) {
        Logger.d("GamebaseLorroDex", "queryPush()")
        val exception: GamebaseException? = validatePushState()
        if (ExceptionChecker.isError(exception)) {
            callback.onCallback(null, exception)
            return
        }
        pushable?.queryPush(activity) { configuration, e ->
            callback.onCallback(configuration, e)
        }
    }

    /**
     * Launching-info updates are ignored by this class.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) = Unit

    companion object {
        /**
         * Error domain used by the static entry points.
         */
        private val DOMAIN = GamebaseLorroDex::class.java.name

        // Entry points of the PushFacade: a null module (Gamebase not initialized) or a missing
        // argument fails the callback at once.

        private fun notReady(push: GamebaseLorroDex?, what: String): GamebaseException =
            if (push == null) GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.NOT_INITIALIZED, "Push module is not created")
            else GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "$what is null")

        /**
         * A null module or context returns null without reporting any error.
         */
        @JvmStatic
        fun getNotificationOptions(push: GamebaseLorroDex?, context: Context?): GamebaseNotificationOptions? =
            if (push == null || context == null) null else push.getNotificationOptions(context)

        @JvmStatic
        fun requestPushConfiguration(push: GamebaseLorroDex?, activity: Activity?, callback: GamebaseDataCallback<PushConfiguration>?) {
            // notReady reports NOT_INITIALIZED when push is null, and INVALID_PARAMETER naming the
            // argument otherwise.
            if (push == null || activity == null) {
                callback?.onCallback(null, notReady(push, "activity"))
                return
            }
            // The lambda adapts the nullable callback to the non-null callback that queryPush
            // takes; with a null callback the query still runs.
            push.queryPush(activity) { configuration, e -> callback?.onCallback(configuration, e) }
        }

        /**
         * Same as registerPushWithOptions with no notification options.
         */
        @JvmStatic
        fun registerPush(push: GamebaseLorroDex?, activity: Activity?, pushConfiguration: PushConfiguration?, callback: GamebaseCallback?) =
            registerPushWithOptions(push, activity, pushConfiguration, null, callback)

        @JvmStatic
        fun registerPushWithOptions(
            push: GamebaseLorroDex?,
            activity: Activity?,
            pushConfiguration: PushConfiguration?,
            notificationOptions: GamebaseNotificationOptions?,
            callback: GamebaseCallback?
        ) {
            // When activity and pushConfiguration are both null, the message names only
            // "activity". When push is null, the NOT_INITIALIZED message applies regardless of the
            // arguments.
            if (push == null || activity == null || pushConfiguration == null) {
                callback?.onCallback(notReady(push, if (activity == null) "activity" else "pushConfiguration"))
                return
            }
            push.registerPush(activity, pushConfiguration, notificationOptions, callback)
        }

        @JvmStatic
        fun queryPushEnabled(push: GamebaseLorroDex?, context: Context?, callback: GamebaseDataCallback<Boolean>?) {
            if (push == null || context == null) {
                // Reports false alongside the error, matching the failure shape of
                // queryNotificationEnabled.
                callback?.onCallback(false, notReady(push, "context"))
                return
            }
            push.queryNotificationEnabled(context) { enabled, e -> callback?.onCallback(enabled, e) }
        }

        @JvmStatic
        fun requestPushTokenInfo(push: GamebaseLorroDex?, activity: Activity?, callback: GamebaseDataCallback<GamebasePushTokenInfo>?) {
            if (push == null || activity == null) {
                callback?.onCallback(null, notReady(push, "activity"))
                return
            }
            // The callback is nullable here; if it is null, the token query still runs and its
            // result is dropped.
            push.queryTokenInfo(activity) { tokenInfo, e -> callback?.onCallback(tokenInfo, e) }
        }
    }
}
