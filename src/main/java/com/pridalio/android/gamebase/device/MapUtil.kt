/*
 * Small helpers for reading maps with fallback or case-insensitive keys, and for running a block
 * only outside the listed test packages.
 */
package com.pridalio.android.gamebase.device

import android.content.Context

fun <K, V> Map<out K, V>.getOrDefaultValue(key: K, defaultValue: V) : V {
    if (containsKey(key)) {
        // A key that is present but mapped to null also yields defaultValue.
        return get(key) ?: defaultValue
    }
    return defaultValue
}

fun <T> Map<String?, T?>.getIgnoreCase(key: String?): T? {
    val lowerCase = key?.lowercase()
    // A null key matches a null-keyed entry; if keys differ only in case, the first in iteration
    // order wins.
    return this.entries.firstOrNull { e -> e.key?.lowercase() == lowerCase }?.value
}

fun runOutsideTestPackage(context: Context, block: () -> Unit) {
    try {
        val packages = listOf(
            "com.pridalio.android.gamebase.base.test",
            "com.pridalio.android.gamebase.test",
            "com.pridalio.tapdev.test",
            "com.pridalio.gbhandev.test"
        )
        // The block runs only when find returns null, and anything it throws is swallowed.
        packages.find { name -> name == context.packageName } ?: block.invoke()
    } catch (e: Exception) {
        // Ignore
    }
}
