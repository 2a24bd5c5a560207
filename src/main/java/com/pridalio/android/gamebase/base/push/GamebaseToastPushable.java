package com.pridalio.android.gamebase.base.push;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 * Push functionality that must be implemented to provide the push module of the Gamebase SDK.
 * </pre>
 *
 */
@Keep
public interface GamebaseToastPushable {

    /**
     * Initializes the push module.
     *
     * @param activity                pushable activity
     * @param gamebasePushInitSettings {@link GamebaseLorroDexInitSettings}
     * @return exception
     */
    @Nullable
    GamebaseException initialize(@NotNull Activity activity,
                                 @NotNull GamebaseLorroDexInitSettings gamebasePushInitSettings);

    /**
     * Registers push tokens.
     *
     * @param activity             pushable activity
     * @param pushConfiguration       {@link PushConfiguration}
     * @param notificationOptions     {@link GamebaseNotificationOptions} instance
     * @param callback {@link Function1}
     */
    void registerToken(@NotNull Activity activity,
                       @NotNull PushConfiguration pushConfiguration,
                       @Nullable GamebaseNotificationOptions notificationOptions,
                       @NotNull Function1<? super GamebaseException, Unit> callback);

    /**
     * Deregisters push tokens.
     *
     * @param activity             pushable activity
     * @param callback {@link Function2}
     */
    void unregisterToken(@NotNull Activity activity,
                         @NotNull Function2<? super String, ? super GamebaseException, Unit> callback);

    /**
     * Queries push settings information for Game Members.
     *
     * @param activity             pushable activity
     * @param callback {@link Function2}
     */
    void queryPush(@NotNull Activity activity,
                   @NotNull Function2<? super PushConfiguration, ? super GamebaseException, Unit> callback);

    /**
     * Query push token information of Game Members.
     *
     * @param activity             pushable activity
     * @param callback {@link Function2}
     */
    void queryTokenInfo(@NotNull Activity activity,
                        @NotNull Function2<? super GamebasePushTokenInfo, ? super GamebaseException, Unit> callback);

    /**
     * Gets the notification options of GamebaseNotificationOptions information.
     *
     * @param context Activity or any other context
     * @return NotificationOptions {@link GamebaseNotificationOptions}
     */
    @NotNull
    GamebaseNotificationOptions getNotificationOptions(
            @NotNull Context context);

    /**
     * Creates a notification channel.
     *
     * @param context Activity or any other context
     */
    void createNotificationChannel(@NotNull Context context);
}
