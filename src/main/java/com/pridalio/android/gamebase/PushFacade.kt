/*
 * Routes push calls to GamebaseLorroDex, handing it GamebaseCore's push module along with the
 * caller's arguments. Results come back through callbacks, except notification options, which are
 * returned directly. Of the two Context methods, neither calls setActivity and neither carries the
 * GamebaseCore annotations.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.lorrodex.GamebaseLorroDex

/**
 * Static push entry points backed by GamebaseCore's push module. The Activity-based methods record
 * the activity before calling GamebaseLorroDex.
 */
class PushFacade {
    companion object {

        /**
         * Returns whatever GamebaseLorroDex yields, null included, synchronously and with no
         * callback.
         */
        @JvmStatic
        fun getNotificationOptions(context: Context?): GamebaseNotificationOptions? =
            GamebaseLorroDex.getNotificationOptions(GamebaseCore.shared.push(), context)

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestPushConfiguration(activity: Activity?, callback: GamebaseDataCallback<PushConfiguration>?) {
            // Called even when activity is null, unlike PurchaseFacade, which skips setActivity
            // for a null activity.
            GamebaseCore.getInstance().setActivity(activity)

            GamebaseLorroDex.requestPushConfiguration(
                GamebaseCore.shared.push(),
                activity, callback
            )
        }

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun registerPush(activity: Activity?, pushConfiguration: PushConfiguration?,
            callback: GamebaseCallback?) {
            GamebaseCore.getInstance().setActivity(activity)

            // This method reaches the push module through getInstance(), whereas the other push
            // calls use GamebaseCore.shared.
            GamebaseLorroDex.registerPush(
                GamebaseCore.getInstance().push(),
                activity, pushConfiguration, callback
            )
        }

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun registerPushWithOptions(activity: Activity?, pushConfiguration: PushConfiguration?,
            notificationOptions: GamebaseNotificationOptions?, callback: GamebaseCallback?) {
            GamebaseCore.getInstance().setActivity(activity)

            // Same as registerPush, plus notificationOptions, which may be null.
            GamebaseLorroDex.registerPushWithOptions(
                GamebaseCore.shared.push(),
                activity, pushConfiguration, notificationOptions, callback
            )
        }

        @JvmStatic
        fun queryPushEnabled(context: Context?, callback: GamebaseDataCallback<Boolean>?) {
            GamebaseLorroDex.queryPushEnabled(
                GamebaseCore.shared.push(),
                context, callback
            )
        }

        @JvmStatic
        @GamebaseCore.RequiresInit
        @GamebaseCore.ApiMethod
        @GamebaseCore.ActivityApi
        fun requestPushTokenInfo(activity: Activity?, callback: GamebaseDataCallback<GamebasePushTokenInfo>?) {
            GamebaseCore.getInstance().setActivity(activity)

            GamebaseLorroDex.requestPushTokenInfo(
                GamebaseCore.shared.push(),
                activity, callback
            )
        }
    }
}
