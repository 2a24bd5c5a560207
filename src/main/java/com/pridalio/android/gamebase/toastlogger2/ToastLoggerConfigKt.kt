/*
 * Reads the Toast Logger settings (app key, crash-reporter switch and service zone) from metadata,
 * falling back to a resource with the same key when the metadata read fails. The three internal
 * functions only delegate to private readers, and every lookup runs with error logging off. The
 * app key comes back paired with its exception, while the other two settings collapse failures to
 * a default: crash reporting on, zone REAL.
 */
package com.pridalio.android.gamebase.toastlogger2

import android.content.Context
import com.cynovio.android.ServiceZone
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.ResourceValue
import com.pridalio.android.gamebase.base.util.readBooleanMetaData
import com.pridalio.android.gamebase.base.util.readBooleanResource
import com.pridalio.android.gamebase.base.util.readMetaData
import com.pridalio.android.gamebase.base.util.readResource
import com.pridalio.android.gamebase.base.util.readStringMetaData
import com.pridalio.android.gamebase.base.util.readStringResource

internal fun getAppKey(context: Context): Pair<String?, GamebaseException?> = readAppKey(context)

internal fun isCrashReporterEnabled(context: Context): Boolean = readCrashReporterEnabled(context)

internal fun getServiceZone(context: Context): ServiceZone = readServiceZone(context)

private fun readAppKey(context: Context): Pair<String?, GamebaseException?> {
    // If the metadata lookup reports any error, the resource lookup's pair is returned as is, its
    // own exception included, so callers must check the exception part as well as the key.
    return readStringMetaData(
        context = context,
        key    = "gamebase_toast_logger_app_key",
        defaultValue = null,
        showErrorLog = false
    ).let { (value, exception) ->
        if (!ExceptionChecker.isNoError(exception)) {
            readStringResource(
                context = context,
                key     = "gamebase_toast_logger_app_key",
                defaultValue = null,
                showErrorLog = false
            )
        } else {
            value to exception
        }
    }
}

private fun readCrashReporterEnabled(context: Context): Boolean {
    return readBooleanMetaData(
        context             = context,
        key                 = "gamebase_toast_logger_enable_crash_reporter",
        defaultValue        = true,
        showErrorLog        = false
    ).let { (value, exception) ->
        if (ExceptionChecker.isNoError(exception)) {
            value
        } else {
            // Only the value is kept, and an exception from the resource lookup is not passed on.
            readBooleanResource(
                context             = context,
                key                 = "gamebase_toast_logger_enable_crash_reporter",
                defaultValue        = true,
                showErrorLog        = false
            ).first
        }
    }
}

private fun readServiceZone(context: Context): ServiceZone {
    // takeIf keeps the metadata result only when it is a StringResourceValue; any other result,
    // null included, triggers the resource lookup.
    val value = readMetaData(
        context  = context,
        res      = ResourceValue.StringResourceValue("gamebase_toast_logger_service_zone"),
        showErrorLog = false
    ).takeIf { it is ResourceValue.StringResourceValue }
        ?: readResource(
            context = context,
            res     = ResourceValue.StringResourceValue("gamebase_toast_logger_service_zone"),
            showErrorLog = false
        )

    if (value is ResourceValue.StringResourceValue) {
        try {
            // REAL is passed as the fallback for findOrDefault, and the catch logs any exception
            // from the conversion and falls through to REAL below.
            return ServiceZone.findOrDefault(value.value, ServiceZone.REAL)
        } catch (e: Exception) {
            Logger.v("GamebaseToastLogger", "Fail to convert ${value.value} to ServiceZone : ${e.message}")
        }
    } else {
        Logger.v("GamebaseToastLogger", "The define of the service zone is not exist. 'gamebase_toast_logger_service_zone'. Set 'ServiceZone = REAL' by default.")
    }

    return ServiceZone.REAL
}
