package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ReflectionException;
import com.pridalio.android.gamebase.push.lorrodex.PushAdapter;

/**
 * <pre>
 * ToastPushable factory class of the Gamebase SDK.
 * </pre>
 *
 */
class ToastPushableFactory {

    /**
     * Creates a {@link GamebaseToastPushable} with given setting.
     *
     * @param pushType String. see {@link PushProvider.Type}
     * @return {@link GamebaseToastPushable} instance
     * @throws ReflectionException occurred when handling of reflection
     */
    public static GamebaseToastPushable createToastPushable(@NonNull String pushType) throws ReflectionException {
        GamebaseToastPushable newToastPushable;
        try {
            // Built through reflection with PushAdapter's public String constructor. A missing
            // constructor, an exception inside it or a failed cast is rethrown wrapped in
            // ReflectionException.
            newToastPushable = (GamebaseToastPushable) PushAdapter.class.
                    getConstructor(String.class).newInstance(pushType);
        } catch (Exception e) {
            throw new ReflectionException("Exception occurred from PushFactory.newToastPushable() : ", e);
        }
        return newToastPushable;
    }
}
