/*
 * Creates a toast push adapter by loading its class by name at runtime, so the adapter is found
 * only if that class is present, and wraps any failure in ReflectionException.
 */
package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ReflectionException;

class ToastPushableLoader {
    public static GamebaseToastPushable loadAdapter(@NonNull final String type)
            throws ReflectionException {
        try {
            Class<?> clazz = Class.forName("com.pridalio.android.gamebase.push.lorrodex.PushAdapter");
            // Needs a public constructor taking one String, which receives type; a missing class,
            // missing constructor or wrong result type all land in the catch below.
            return (GamebaseToastPushable)clazz.getConstructor(String.class).newInstance(type);
        } catch (Exception e) {
            throw new ReflectionException("Exception occurred from PushFactory.newToastPushable() : ", e);
        }
    }
}
