/*
 * Defines a named ToastLogger filter and aliases that keep it apart from the external logger's
 * filter type.
 */
package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

internal typealias GbLogFilter = LogFilter
/**
 * Public alias, so callers can name the external filter class without clashing with this file's
 * LogFilter.
 */
typealias CynoVioLogFilter = com.cynovio.android.logger.filter.LogFilter2

/**
 * Named log filter for ToastLogger.
 */

internal data class LogFilter(
    val name: String
) : ValueObject()
