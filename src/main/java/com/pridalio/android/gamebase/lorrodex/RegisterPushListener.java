package com.pridalio.android.gamebase.lorrodex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.GamebaseLorroDexInitSettings;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;

/**
 * Told about every finished {@link GamebaseLorroDex#registerPush} call, after the caller's own
 * callback, with the same result.
 */
public interface RegisterPushListener extends PushApiListener {
    void onRegisterPush(@NonNull GamebaseLorroDexInitSettings initSettings,
                        @NonNull PushConfiguration pushConfiguration,
                        @Nullable GamebaseNotificationOptions notificationOptions,
                        @Nullable GamebaseException gbException);
}
