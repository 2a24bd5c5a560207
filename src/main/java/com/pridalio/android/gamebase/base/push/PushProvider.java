package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ReflectionException;

/**
 * <pre>
 * Push module facility of the Gamebase SDK. Creates {@link GamebaseToastPushable} instances.
 * </pre>
 *
 */
public class PushProvider {

    /**
     * Class of push type.
     */
    public static class Type {

        /**
         * Represents no push.
         */
        public static final String NONE = "NONE";

        /**
         * Represents FCM push.
         */
        public static final String FCM = "FCM";
    }

    /**
     * Creates a {@link GamebaseToastPushable} with given setting.
     *
     * @param pushType String. see {@link Type}
     * @return {@link GamebaseToastPushable} module instance
     * @throws ReflectionException occurred when handling of reflection
     */
    public static GamebaseToastPushable newToastPushable(@NonNull String pushType) throws ReflectionException {
        // Delegates to ToastPushableFactory. The pushType string is passed unchanged to the
        // adapter's constructor, with values as listed in Type.
        return ToastPushableFactory.createToastPushable(pushType);
    }
}
