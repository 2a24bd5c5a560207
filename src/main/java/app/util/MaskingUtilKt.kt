/*
 * Replaces values under sensitive keys with a placeholder: maskEntry handles one entry and, for a
 * map value, hands it to maskMap, which masks only that map's top-level keys.
 */
package app.util

import com.pridalio.android.gamebase.base.log.Logger

private fun maskValue(value: Any?): Any? {
    return when {
        value == null -> null
        value is String && value.isEmpty() -> ""
        else -> "..."
    }
}

fun maskEntry(key: String?, value: Any?, sensitiveFieldSet: Set<String>): Any? {
    var _value = value

    if (sensitiveFieldSet.contains(key)) {
        _value = maskValue(_value)
    } else if (_value is Map<*, *>) {
        try {
            // If masking the map throws, the error is logged and the original map is returned as
            // it was.
            return maskMap(_value as Map<String, Any?>, sensitiveFieldSet)
        } catch (exception: Exception) {
            Logger.d("MaskingUtil", exception.toString())
        }
    }

    return _value
}

/**
 * Nested maps are copied without change, because only top-level keys are checked.
 */
private fun maskMap(data: Map<String, Any?>, sensitiveFieldSet: Set<String>): Map<String, Any?> {
    val replaceData = mutableMapOf<String, Any?>()

    data.forEach { (key, value) ->
        var _value = value

        if (sensitiveFieldSet.contains(key)) {
            _value = maskValue(value)
        }

        replaceData[key] = _value
    }

    return replaceData
}
