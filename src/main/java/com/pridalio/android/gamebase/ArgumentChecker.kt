package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Parameter checks of the auth layer that report a problem as a GamebaseException (code 3,
 * INVALID_PARAMETER) instead of throwing; a null result means the value is present.
 */
object ArgumentChecker {
    private const val DOMAIN = "com.pridalio.android.gamebase.ArgumentChecker"

    @JvmStatic
    fun newRequiredParamException(name: String): GamebaseException =
        GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "'$name' is null or empty.")

    /**
     * Null for a non-null value (a CharSequence, Collection or Map must also be non-empty).
     */
    @JvmStatic
    fun check(value: Any?, name: String): GamebaseException? {
        val empty = when (value) {
            null -> true
            is CharSequence -> value.isEmpty()
            is Collection<*> -> value.isEmpty()
            is Map<*, *> -> value.isEmpty()
            else -> false
        }
        return if (empty) newRequiredParamException(name) else null
    }

    /**
     * Checks the value found under a dotted [path] (e.g. "launching.app.idP.appleid.serviceId")
     * of nested maps.
     */
    @JvmStatic
    fun checkPath(map: Map<*, *>?, path: String): GamebaseException? {
        var value: Any? = map
        for (key in path.split('.')) {
            value = (value as? Map<*, *>)?.get(key)
            if (value == null) break
        }
        return check(value, path)
    }
}
