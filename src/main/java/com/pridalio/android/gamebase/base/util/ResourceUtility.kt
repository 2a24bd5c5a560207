/*
 * Reads string and boolean values from the app's compiled resources by name, in the same way as
 * the manifest meta-data readers. readResource resolves the name to an id, using the type carried
 * by the ResourceValue, and reads the value through Resources. It returns a new ResourceValue, or
 * EmptyResourceValue on failure. readStringResource and readBooleanResource turn that result into
 * a value-and-error pair, with the caller's default as the fallback.
 */
package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.res.Resources

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.ResourceValue.BooleanResourceValue
import com.pridalio.android.gamebase.base.util.ResourceValue.EmptyResourceValue
import com.pridalio.android.gamebase.base.util.ResourceValue.StringResourceValue
import com.pridalio.android.gamebase.device.CommonUtility

private val getResourceId: (Context, String, String) -> Int = { context, name, type ->
    CommonUtility.getResourceId(context, name, type)
}
private val getStringFromResources: (Context, Int) -> String = { context, resId ->
    context.resources.getString(resId)
}
private val getBooleanFromResources: (Context, Int) -> Boolean = { context, resId ->
    context.resources.getBoolean(resId)
}
private val errorLog: (String) -> String = { key ->
    "Cannot find the resource '$key'."
}

private fun logWarning(key: String, showErrorLog: Boolean) {
    if (showErrorLog) {
        Logger.w("ResourceUtility", errorLog(key))
    }
}

fun readResource(
    context: Context,
    res: ResourceValue,
    showErrorLog: Boolean = true
): ResourceValue {
    val name = res.name
    // res.type is "string" or "bool" for the two value subtypes, so the name is looked up only
    // among resources of the matching type. An id of 0 is taken to mean there is no such resource.
    val id = getResourceId(context, name, res.type)
    if (id == 0) {
        logWarning(name, showErrorLog)
        return EmptyResourceValue
    }

    try {
        var resourceValue = res
        resourceValue = when (resourceValue) {
            is StringResourceValue -> StringResourceValue(name, getStringFromResources(context, id))

            is BooleanResourceValue -> BooleanResourceValue(name, getBooleanFromResources(context, id))

            else -> {
                logWarning(name, showErrorLog)
                resourceValue
            }
        }
        return resourceValue
    } catch (e: Resources.NotFoundException) {
        // Only Resources.NotFoundException is caught here, so any other exception from the
        // resource calls reaches the caller.
        if (showErrorLog) {
            e.printStackTrace()
        }

        logWarning(name, showErrorLog)

        return EmptyResourceValue
    }
}

fun readStringResource(
    context: Context,
    key: String,
    defaultValue: String?,
    showErrorLog: Boolean = true
): Pair<String?, GamebaseException?> {
    val result = readResource(context, StringResourceValue(key), showErrorLog)

    val value = (result as? StringResourceValue)?.value

    // Blank text counts as missing, so a resource defined as an empty string returns defaultValue
    // with an INVALID_PARAMETER error. A resource that is missing logs its warning twice.
    return if (!value.isNullOrBlank()) {
        Pair(value, null)
    } else {
        logWarning(key, showErrorLog)

        Pair(
            defaultValue, GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.base.util.ResourceUtility", GamebaseError.INVALID_PARAMETER,
                errorLog(key)
            )
        )
    }
}

fun readBooleanResource(
    context: Context,
    key: String,
    defaultValue: Boolean,
    showErrorLog: Boolean = true
): Pair<Boolean, GamebaseException?> {
    val result = readResource(context, BooleanResourceValue(key), showErrorLog)

    // The id was resolved with type bool, so a BooleanResourceValue comes back whenever the
    // resource exists. defaultValue is used only when the resource is absent or cannot be read.
    return if (result is BooleanResourceValue) {
        Pair(result.value, null)
    } else {
        logWarning(key, showErrorLog)

        Pair(
            defaultValue, GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.base.util.ResourceUtility", GamebaseError.INVALID_PARAMETER,
                errorLog(key)
            )
        )
    }
}
