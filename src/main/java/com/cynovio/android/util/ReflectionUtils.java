package com.cynovio.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers, used to reach classes that may be absent at runtime.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Returns the public method of the class of that name.
     */
    @NonNull
    public static Method getMethod(@NonNull String className, @NonNull String methodName, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return getMethod(Class.forName(className), methodName, parameterTypes);
    }

    /**
     * Returns the public method of the class.
     */
    @NonNull
    public static Method getMethod(@NonNull Class<?> clazz, @NonNull String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        return clazz.getMethod(methodName, parameterTypes);
    }

    /**
     * Invokes a static method.
     */
    @Nullable
    public static Object invoke(@NonNull Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(null, args);
    }

    /**
     * Invokes the method on the receiver.
     */
    @Nullable
    public static Object invoke(@Nullable Object receiver, @NonNull Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(receiver, args);
    }
}
