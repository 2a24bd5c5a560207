package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Named log filter for ToastLogger.
 */

internal data class LogFilter(
    val name: String
) : ValueObject()
