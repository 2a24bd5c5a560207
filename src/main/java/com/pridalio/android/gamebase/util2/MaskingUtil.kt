/*
 * Replaces values whose key is in a sensitive set with a placeholder. It checks the given key and,
 * for map values, each top-level key of the map. Nested maps are not searched.
 */
package com.pridalio.android.gamebase.util2

import com.pridalio.android.gamebase.base.log.Logger

private fun maskValue(value: Any?): Any? {
    // Null stays null and an empty string stays empty. Every other value, of any type, becomes
    // three dots.
    return when (value) {
        // String 이 아닌 주요 타입 중 센서티브 값으로 판단되는 경우
        null -> null
        is String -> if (value.isEmpty()) {
            ""
        } else {
            "..."
        }
        else -> "..."
    }
}

fun maskSensitiveValue(
    key: String?,
    value: Any?,
    sensitiveFieldSet: Set<String>,
): Any? {
    if (sensitiveFieldSet.contains(key)) {
        return maskValue(value)
    }

    if (value is Map<*, *>) {
        // If the cast or the mapping throws, the exception is logged and the original map is
        // returned unmasked.
        try {
            @Suppress("UNCHECKED_CAST")
            return maskMap(value as Map<String, Any?>, sensitiveFieldSet)
        } catch (e: Exception) {
            Logger.d("MaskingUtil", e.toString())
        }
    }

    return value
}

@Suppress("UNCHECKED_CAST")
private fun maskMap(
    map: Map<String, Any?>,
    fieldSet: Set<String>,
): Map<String, Any?> {
    return map.mapValues { (key, value) ->
        if (fieldSet.contains(key)) {
            maskValue(value)
        } else {
            value
        }
    }
}
