/*
 * Reads typed values from the application's manifest meta-data bundle. readMetaData returns a new
 * ResourceValue of the requested subtype, or EmptyResourceValue when the key is missing or the
 * lookup throws. readStringMetaData and readBooleanMetaData turn that result into a
 * value-and-error pair that falls back to the caller's default. The showErrorLog flag gates every
 * warning and stack trace.
 */
package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.ResourceValue.BooleanResourceValue
import com.pridalio.android.gamebase.base.util.ResourceValue.EmptyResourceValue
import com.pridalio.android.gamebase.base.util.ResourceValue.StringResourceValue
import com.pridalio.android.gamebase.util2.AndroidCompatUtil

/**
 * Builds the text used both for the logged warning and for the message appended to the returned
 * GamebaseException.
 */
private val errorLog: (String) -> String = { key ->
    "Cannot find the meta-data '$key' in AndroidManifest.xml."
}

fun readMetaData(
    context: Context,
    res: ResourceValue,
    showErrorLog: Boolean = true
): ResourceValue {
    val name = res.name

    try {
        val bundle = getApplicationMetaData(context)
        // The key is checked for first because getString and getBoolean return null or false for a
        // missing key, which could not be told apart from real values.
        if (!bundle.containsKey(name)) {
            logWarning(name, showErrorLog)
            return EmptyResourceValue
        }

        var resourceValue = res
        resourceValue = when (resourceValue) {
            is StringResourceValue -> {
                val value = bundle.getString(name) ?: ""
                StringResourceValue(name, value)
            }

            is BooleanResourceValue -> {
                val value = bundle.getBoolean(name)
                BooleanResourceValue(name, value)
            }

            else -> {
                logWarning(name, showErrorLog)
                resourceValue
            }
        }
        return resourceValue
    } catch (e: Exception) {
        // This runs when the package lookup fails, or when the manifest declares no meta-data: the
        // bundle is then null, and the call to containsKey throws.
        if (showErrorLog) {
            e.printStackTrace()
        }

        logWarning(name, showErrorLog)

        return EmptyResourceValue
    }
}

fun readStringMetaData(
    context: Context,
    key: String,
    defaultValue: String?,
    showErrorLog: Boolean = true
): Pair<String?, GamebaseException?> {
    val result = readMetaData(context, StringResourceValue(key), showErrorLog)

    val value = (result as? StringResourceValue)?.value
    // A blank value counts as missing, giving defaultValue plus an INVALID_PARAMETER error. When
    // the key is absent, the warning is logged twice.
    return if (!value.isNullOrBlank()) {
        Pair(value, null)
    } else {
        logWarning(key, showErrorLog)

        Pair(
            defaultValue, GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.base.util.ManifestUtility",
                GamebaseError.INVALID_PARAMETER,
                errorLog(key)
            )
        )
    }
}

fun readBooleanMetaData(
    context: Context,
    key: String,
    defaultValue: Boolean,
    showErrorLog: Boolean = true
): Pair<Boolean, GamebaseException?> {
    val result = readMetaData(context, BooleanResourceValue(key), showErrorLog)

    // A present key always yields a BooleanResourceValue, so the default applies only to an absent
    // key or a failed lookup. An entry that is not a boolean reads as false without an error.
    return if (result is BooleanResourceValue) {
        Pair(result.value, null)
    } else {
        logWarning(key, showErrorLog)

        Pair(
            defaultValue, GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.base.util.ManifestUtility", GamebaseError.INVALID_PARAMETER,
                errorLog(key)
            )
        )
    }
}

private fun logWarning(key: String, showErrorLog: Boolean) {
    if (showErrorLog) {
        Logger.w("ManifestUtility", errorLog(key))
    }
}

@Throws(PackageManager.NameNotFoundException::class)
private fun getApplicationMetaData(context: Context): Bundle {
    return AndroidCompatUtil.getApplicationInfoCompat(
        context.packageManager,
        context.packageName,
        PackageManager.GET_META_DATA
    ).metaData
}
