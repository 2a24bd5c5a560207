/*
 * Loads classes by name with Class.forName and builds them through their no-arg constructor; the
 * cast is unchecked, so a wrong type only fails where the caller uses the result.
 */
package com.pridalio.android.gamebase.util;

/**
 * {@link ClassLoader} management util class.
 */
public class ClassLoaderUtils {
    @SuppressWarnings("unchecked")
    public static <T> T newInstanceOf(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        return (T) loadClass(className).newInstance();
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
