package com.pridalio.android.gamebase.reportlistener

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseLorroDexInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

/**
 * Told of every push registration attempt: the push settings it used and its error, null on
 * success.
 */
interface PushRegisterListener {
    fun onRegisterPush(
        initSettings: GamebaseLorroDexInitSettings,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    )
}
