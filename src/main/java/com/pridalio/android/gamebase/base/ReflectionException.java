package com.pridalio.android.gamebase.base;

/**
 * Thrown when an optional module (an IdP adapter, the purchase or push module) cannot be found or
 * created by reflection.
 */
public class ReflectionException extends Exception {

    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
