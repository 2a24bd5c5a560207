package com.pridalio.android.gamebase

/**
 * Argument checks for the Gamebase APIs. Each check throws at once when the argument fails, naming
 * the argument in the message.
 */
object Preconditions {

    @JvmStatic
    fun checkNotNull(value: Any?, name: String) {
        if (value == null) {
            throw NullPointerException("'$name' is null.")
        }
    }

    @JvmStatic
    fun checkNotNullOrEmpty(value: CharSequence?, name: String) {
        if (value.isNullOrEmpty()) {
            throw IllegalArgumentException("'$name' is null or empty.")
        }
    }

    @JvmStatic
    fun checkNotEmpty(value: CharSequence?, name: String) = checkNotNullOrEmpty(value, name)

    @JvmStatic
    fun checkArgument(value: CharSequence?, name: String) = checkNotNullOrEmpty(value, name)

    @JvmStatic
    fun checkParameter(value: CharSequence?, name: String) = checkNotNullOrEmpty(value, name)

    @JvmStatic
    fun requireNonEmpty(value: CharSequence?, name: String) = checkNotNullOrEmpty(value, name)

    @JvmStatic
    fun requireValid(value: Any?, name: String) {
        if (value == null) {
            throw IllegalArgumentException("'$name' is null.")
        }
    }
}
