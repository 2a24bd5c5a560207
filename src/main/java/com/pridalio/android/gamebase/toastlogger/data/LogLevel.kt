package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Log level with a name and a priority.
 */
data class LogLevel(

    /**
     * Log Level
     */
    val name: String,

    /**
     * Priority of Log Level.
     */
    val priority: Int,
) : ValueObject() {
    /**
     * Returns the JSON form from ValueObject instead of the default data class text.
     */
    override fun toString(): String {
        return super.toJsonString()
    }
}
