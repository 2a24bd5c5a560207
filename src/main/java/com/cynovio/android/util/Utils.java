/*
 * The private constructor keeps this class from being instantiated.
 */
package com.cynovio.android.util;

public final class Utils {
    private Utils() {
    }
}
