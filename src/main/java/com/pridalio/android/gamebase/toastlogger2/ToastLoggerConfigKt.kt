package com.pridalio.android.gamebase.toastlogger2

import android.content.Context
import com.cynovio.android.ServiceZone
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.ConfigValue
import com.pridalio.android.gamebase.base.util.getManifestValue
import com.pridalio.android.gamebase.base.util.getResourceValue

internal fun getAppKey(context: Context): Pair<String?, GamebaseException?> = readAppKey(context)

internal fun isCrashReporterEnabled(context: Context): Boolean = readCrashReporterEnabled(context)

internal fun getServiceZone(context: Context): ServiceZone = readServiceZone(context)

/**
 * The manifest is read first. The resource lookup runs only when the manifest lookup reports an
 * error, and its value and error are returned unchanged. Neither lookup has a default, so a
 * missing key yields a null value.
 */
private fun readAppKey(context: Context): Pair<String?, GamebaseException?> {
    return getManifestValue(
        context = context,
        key    = "gamebase_toast_logger_app_key",
        defaultValue = null,
        isSDKLog = false
    ).let { (value, exception) ->
        if (!ExceptionChecker.isNoError(exception)) {
            getResourceValue(
                context = context,
                key     = "gamebase_toast_logger_app_key",
                defaultValue = null,
                isSDKLog = false
            )
        } else {
            value to exception
        }
    }
}

/**
 * Both lookups default to true. If the resource lookup is used, its error is dropped and only its
 * value is returned.
 */
private fun readCrashReporterEnabled(context: Context): Boolean {
    return getManifestValue(
        context             = context,
        key                 = "gamebase_toast_logger_enable_crash_reporter",
        defaultValue        = true,
        isSDKLog            = false
    ).let { (value, exception) ->
        if (ExceptionChecker.isNoError(exception)) {
            value
        } else {
            getResourceValue(
                context             = context,
                key                 = "gamebase_toast_logger_enable_crash_reporter",
                defaultValue        = true,
                isSDKLog            = false
            ).first
        }
    }
}

private fun readServiceZone(context: Context): ServiceZone {
    // The resource lookup runs whenever the manifest result is not a StringValue.
    val value = getManifestValue(
        context  = context,
        config   = ConfigValue.StringValue("gamebase_toast_logger_service_zone"),
        isSDKLog = false
    ).takeIf { it is ConfigValue.StringValue }
        ?: getResourceValue(
            context = context,
            config  = ConfigValue.StringValue("gamebase_toast_logger_service_zone"),
            isSDKLog = false
        )

    // A missing entry or a failed conversion both end in ServiceZone.REAL, and each is logged only
    // at verbose level.
    if (value is ConfigValue.StringValue) {
        try {
            return ServiceZone.b(value.value, ServiceZone.REAL)
        } catch (e: Exception) {
            Logger.v("GamebaseToastLogger", "Fail to convert ${value.value} to ServiceZone : ${e.message}")
        }
    } else {
        Logger.v("GamebaseToastLogger", "The define of the service zone is not exist. 'gamebase_toast_logger_service_zone'. Set 'ServiceZone = REAL' by default.")
    }

    return ServiceZone.REAL
}
