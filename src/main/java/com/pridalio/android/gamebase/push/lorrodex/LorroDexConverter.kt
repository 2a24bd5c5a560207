package com.pridalio.android.gamebase.push.lorrodex

import android.content.Context
import com.cynovio.android.push.RegistrationResult
import com.cynovio.android.push.listener.PushAction as LorroDexPushAction
import com.cynovio.android.push.message.CynoVioPushMessage
import com.cynovio.android.push.notification.internal.ToastNotificationOptions
import com.cynovio.android.util.DateFormatter
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.device.CommonUtility
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import org.json.JSONObject

/**
 * Converts between the push SDK (com.cynovio.android.push) types and the Gamebase push types:
 * token info, notification options, and the received/clicked message and action value objects
 * that GamebasePushInitProvider sends as Gamebase events.
 */
object LorroDexConverter {

    /**
     * The registration held by the push server, as Gamebase token info. Missing strings become "".
     */
    @JvmStatic
    fun toTokenInfo(registration: RegistrationResult): GamebasePushTokenInfo {
        val pushState = registration.pushState
        return GamebasePushTokenInfo(
            registration.pushType,
            registration.token,
            registration.userId ?: "",
            registration.country ?: "",
            registration.timezone ?: "",
            registration.activatedDateTime?.let { DateFormatter.format(it) },
            registration.language ?: "",
            GamebasePushAgreement(
                pushState.isNotificationAgreed,
                pushState.isAdAgreed,
                pushState.isNightAdAgreed
            )
        )
    }

    /**
     * Push SDK notification options as Gamebase options; the icon and sound are given by their
     * resource names.
     */
    @JvmStatic
    fun toNotificationOptions(options: ToastNotificationOptions, context: Context): GamebaseNotificationOptions {
        val builder = GamebaseNotificationOptions.newBuilder()
            .enableForeground(options.isForegroundEnabled)
            .enableBadge(options.isBadgeEnabled)
            .setPriority(options.priority)
        resourceName(context, options.smallIcon)?.let { builder.setSmallIconName(it) }
        // A sound set from a resource is "android.resource://<package>/<resource id>".
        options.sound?.lastPathSegment?.toIntOrNull()
            ?.let { resourceName(context, it) }
            ?.let { builder.setSoundFileName(it) }
        return builder.build()
    }

    /**
     * Gamebase notification options as push SDK options. The small icon is looked up among the
     * drawables (then mipmaps) and the sound among the raw resources; names that are not found
     * are left unset.
     */
    @JvmStatic
    fun toToastOptions(options: GamebaseNotificationOptions, context: Context): ToastNotificationOptions {
        val builder = ToastNotificationOptions.Builder()
            .setForegroundEnabled(options.isForegroundEnabled)
            .setBadgeEnabled(options.isBadgeEnabled)
            .setPriority(options.priority)

        val smallIconName = options.smallIconName
        if (!smallIconName.isNullOrEmpty()) {
            var iconId = CommonUtility.getResourceId(context, smallIconName, "drawable")
            if (!CommonUtility.isNonZero(iconId)) {
                iconId = CommonUtility.getResourceId(context, smallIconName, "mipmap")
            }
            if (CommonUtility.isNonZero(iconId)) {
                builder.setSmallIcon(iconId)
            }
        }

        val soundFileName = options.soundFileName
        if (!soundFileName.isNullOrEmpty()) {
            // Raw resources are named without their file extension.
            val soundId = CommonUtility.getResourceId(context, soundFileName.substringBeforeLast('.'), "raw")
            if (CommonUtility.isNonZero(soundId)) {
                builder.setSoundResource(context, soundId)
            }
        }
        return builder.build()
    }

    /**
     * A received message; extras (e.g. isForeground) are added to the message's own extras.
     */
    @JvmStatic
    fun toReceiveValueObject(message: CynoVioPushMessage, extras: Map<String, Any>): PushMessage? {
        return PushMessage.from(toMessageJson(message, extras).toString())
    }

    /**
     * A message whose notification was clicked.
     */
    @JvmStatic
    fun toClickValueObject(message: CynoVioPushMessage): PushMessage? {
        return PushMessage.from(toMessageJson(message, emptyMap()).toString())
    }

    /**
     * A notification button action, with the message it belongs to and the reply text if any.
     */
    @JvmStatic
    fun toPushActionValueObject(action: LorroDexPushAction): PushAction? {
        val json = JSONObject()
        json.put("actionType", action.actionType.name)
        json.put("message", toMessageJson(action.message, emptyMap()))
        action.userText?.let { json.put("userText", it.toString()) }
        return PushAction.from(json.toString())
    }

    private fun toMessageJson(message: CynoVioPushMessage, extras: Map<String, Any>): JSONObject {
        val extrasJson = JSONObject()
        for ((key, value) in message.extras) {
            extrasJson.put(key, value)
        }
        for ((key, value) in extras) {
            extrasJson.put(key, value)
        }

        val json = JSONObject()
        json.put("id", message.messageId)
        message.title?.let { json.put("title", it.toString()) }
        message.body?.let { json.put("body", it.toString()) }
        json.put("extras", extrasJson.toString())
        return json
    }

    private fun resourceName(context: Context, resId: Int): String? {
        if (resId == ToastNotificationOptions.UNSET || !CommonUtility.isNonZero(resId)) {
            return null
        }
        return try {
            context.resources.getResourceEntryName(resId)
        } catch (e: Exception) {
            null
        }
    }
}
