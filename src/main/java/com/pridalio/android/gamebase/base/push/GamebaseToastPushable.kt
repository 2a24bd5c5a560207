package com.pridalio.android.gamebase.base.push

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo

/**
 * A interface provides Toast Push components.
 *
 */
@Keep
interface GamebaseToastPushable {

    /**
     * Initializes the Toast Push.
     *
     * @param activity the activity on which the Toast push initialize
     * @param gamebasePushInitSettings the Toast push init settings
     * @return a {@link GamebaseException} provides the result of push initialization.
     */
    fun initialize(activity: Activity, gamebasePushInitSettings: GamebaseLorroDexInitSettings): GamebaseException?

    /**
     * Gets the Toast push configuration.
     *
     * @param activity the activity on which the Toast push configuration query
     * @param callback the callback for receiving the result of push configuration query.
     */
    fun queryPush(activity: Activity, callback: (PushConfiguration, GamebaseException?) -> Unit?)

    /**
     * Gets registered toast push token information.
     *
     * @param activity the activity on which the Toast push token information query
     * @param callback the callback for receiving the result of push token information query.
     */
    fun queryTokenInfo(activity: Activity, callback: (GamebasePushTokenInfo, GamebaseException?) -> Unit?)

    /**
     * Registers a toast push token.
     *
     * @param activity the activity on which the Toast push token register
     * @param pushConfiguration the push configuration
     * @param notificationOptions the notification configuration options
     * @param callback the callback for receiving the result of token registration.
     */
    fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit?
    )

    /**
     * Unregisters a toast push token.
     *
     * @param activity the activity on which the Toast push token unregister
     * @param callback the callback for receiving the result of token unregister.
     */
    fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit?)

    /**
     * Creates default notification channel for toast push.
     *
     * @param context the context on which the Toast default notification channel create
     */
    fun createNotificationChannel(context: Context)

    /**
     * Gets the notification options for toast push.
     *
     * @param context the context on which the Toast notification options create
     * @return the notification options
     */
    fun getNotificationOptions(context: Context): GamebaseNotificationOptions
}
