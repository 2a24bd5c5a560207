/*
 * A final class with only a private constructor, so it cannot be instantiated.
 */
package com.cynovio.android.util2;

public final class Utils {

    private Utils() {
    }

}
