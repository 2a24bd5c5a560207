/*
 * Provides WebView helpers that turn render-process loss into a small map and WebViewClient error
 * codes into readable text, show a localized permission-denied dialog, and copy the loaded page's
 * body background color onto the WebView's parent FrameLayout. The color path runs in order:
 * setWebViewBackground formats the default color as a CSS rgba string, embeds it in a script, and
 * evaluates it. The asynchronous result goes to applyBackgroundColorResult, which unwraps it and
 * calls parseBackgroundColor. Any parse failure yields null, so the default color is applied
 * instead. No state is kept between calls.
 */
package com.pridalio.android.gamebase.webview2

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient.ERROR_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_BAD_URL
import android.webkit.WebViewClient.ERROR_CONNECT
import android.webkit.WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
import android.webkit.WebViewClient.ERROR_FILE
import android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import android.webkit.WebViewClient.ERROR_IO
import android.webkit.WebViewClient.ERROR_PROXY_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_REDIRECT_LOOP
import android.webkit.WebViewClient.ERROR_TIMEOUT
import android.webkit.WebViewClient.ERROR_TOO_MANY_REQUESTS
import android.webkit.WebViewClient.ERROR_UNKNOWN
import android.webkit.WebViewClient.ERROR_UNSAFE_RESOURCE
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger
import org.json.JSONObject
import java.util.Locale

/**
 * The API level is required because RenderProcessGoneDetail, didCrash and getCurrentWebViewPackage
 * all need Android O.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal fun getRenderProcessGoneInfo(webView: WebView?, detail: RenderProcessGoneDetail): Map<String, Any>? {
    // With no WebView, no map is built and the caller receives null.
    if (webView == null) {
        return null
    }

    val cause: String
    var versionName = ""
    var packageName = ""

    // When no WebView provider package is reported, packageName and versionName stay empty
    // strings, so the map always holds all three keys.
    WebView.getCurrentWebViewPackage()?.let { info ->
        versionName = info.versionName ?: ""
        packageName = info.packageName ?: ""
    }

    // A false didCrash means the renderer was killed rather than crashing, and the text records
    // low memory as the likely reason.
    cause = if (detail.didCrash()) "render process crashed" else "killed by system (most likely low memory)"

    return HashMap<String, Any>().apply {
        put("packageName", packageName)
        put("versionName", versionName)
        put("cause", cause)
    }
}

/**
 * Builds "NAME(code) : text(platform text)". For example, ERROR_TIMEOUT (-8) with
 * "net::ERR_TIMED_OUT" gives "ERROR_TIMEOUT(-8) : Connection timed out(net::ERR_TIMED_OUT)". A
 * null errorDescription is printed as "null".
 */
internal fun getErrorDescription(errorCode: Int, errorDescription: String?): String {
    var codeName = ""
    var description = ""

    when (errorCode) {
        ERROR_UNKNOWN -> {
            codeName = "ERROR_UNKNOWN"
            description = "Generic error"
        }
        ERROR_HOST_LOOKUP -> {
            codeName = "ERROR_HOST_LOOKUP"
            description = "Server or proxy hostname lookup failed"
        }
        ERROR_UNSUPPORTED_AUTH_SCHEME -> {
            codeName = "ERROR_UNSUPPORTED_AUTH_SCHEME"
            description = "Unsupported authentication scheme (not basic or digest)"
        }
        ERROR_AUTHENTICATION -> {
            codeName = "ERROR_AUTHENTICATION"
            description = "User authentication failed on server"
        }
        ERROR_PROXY_AUTHENTICATION -> {
            codeName = "ERROR_PROXY_AUTHENTICATION"
            description = "User authentication failed on proxy"
        }
        ERROR_CONNECT -> {
            codeName = "ERROR_CONNECT"
            description = "Failed to connect to the server"
        }
        ERROR_IO -> {
            codeName = "ERROR_IO"
            description = "Failed to read or write to the server"
        }
        ERROR_TIMEOUT -> {
            codeName = "ERROR_TIMEOUT"
            description = "Connection timed out"
        }
        ERROR_REDIRECT_LOOP -> {
            codeName = "ERROR_REDIRECT_LOOP"
            description = "Too many redirects"
        }
        ERROR_UNSUPPORTED_SCHEME -> {
            codeName = "ERROR_UNSUPPORTED_SCHEME"
            description = "Unsupported URI scheme"
        }
        ERROR_FAILED_SSL_HANDSHAKE -> {
            codeName = "ERROR_FAILED_SSL_HANDSHAKE"
            description = "Failed to perform SSL handshake"
        }
        ERROR_BAD_URL -> {
            codeName = "ERROR_BAD_URL"
            description = "Malformed URL"
        }
        ERROR_FILE -> {
            codeName = "ERROR_FILE"
            description = "Generic file error"
        }
        ERROR_FILE_NOT_FOUND -> {
            codeName = "ERROR_FILE_NOT_FOUND"
            description = "File not found"
        }
        ERROR_TOO_MANY_REQUESTS -> {
            codeName = "ERROR_TOO_MANY_REQUESTS"
            description = "Too many requests during this load"
        }
        ERROR_UNSAFE_RESOURCE -> {
            codeName = "ERROR_UNSAFE_RESOURCE"
            description = "Resource load was canceled by Safe Browsing"
        }
        else -> {
            // Any code not listed above, including codes added by newer platforms, falls through
            // to this generic label, and the raw number is still kept in the output.
            codeName = "ERROR_NOT_DEFINED"
            description = "Not defined in WebViewClient.java"
        }
    }

    return "$codeName($errorCode) : $description($errorDescription)"
}

/**
 * The same parameter carries either a permission or the FEATURE_CAMERA_ANY feature name, which
 * selects the no-camera message. Null or any other value gets the general message. The dialog has
 * a single OK button that only dismisses it.
 */
internal fun showPermissionDeniedDialog(activity: Activity, permission: String?) {
    val message = when (permission) {
        Manifest.permission.READ_EXTERNAL_STORAGE -> GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("gamebase_base_webview_cs_photo_upload_no_authorization")
        Manifest.permission.CAMERA -> GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("gamebase_base_webview_cs_camera_upload_no_authorization")
        PackageManager.FEATURE_CAMERA_ANY -> GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("gamebase_base_webview_no_camera")
        else -> GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("gamebase_base_webview_no_general_permission")
    }
    val button = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_ok_button")
    AlertDialog.Builder(activity, R.style.GamebaseTheme_Dialog)
        .setMessage(message)
        .setPositiveButton(button) { dialog, which ->
            dismissDialog(dialog, which)
        }.show()
}

private fun dismissDialog(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
}


internal fun setWebViewBackground(webView: WebView, webViewParent: FrameLayout, defaultColor: Int = Color.WHITE) {
    // These codes are embedded as quoted strings in the script, so the returned status is a string
    // such as "-1" rather than a number.
    val successCode = 0
    val failCode = -1
    val defaultColorString = toDefaultColorString(defaultColor)

    // Reads the page body's background color, falling back to the default when it is transparent
    val javascript = String.format(
        Locale.ROOT,
        "" +
        "function getElementBackground(elementSelector, defaultColor, successCode, failCode) {" +
        "   var element = document.querySelector(elementSelector);" +
        "   if (!element) {" +
        "       return {status: failCode, color: null};" +
        "   }" +
        "   try {" +
        "       var backgroundColor = window.getComputedStyle(element).getPropertyValue('background-color');" +
        "       if (backgroundColor === 'transparent' || backgroundColor === 'undefined' || backgroundColor === 'rgba(0, 0, 0, 0)') {" +
        "           return {status: successCode, color: defaultColor };" +
        "       } else {" +
        "           return {status: successCode, color: backgroundColor };" +
        "       }" +
        "   } catch (error) {" +
        "       return {status: failCode, color: null};" +
        "   }" +
        "}" +
        "getElementBackground('body', '%s', '%d', '%d');",
        defaultColorString, successCode, failCode
    )

    // evaluateJavascript runs asynchronously and hands back the script's last value JSON-encoded.
    // The parent's color is therefore set later, in the callback, not before this method returns.
    webView.evaluateJavascript(javascript) { colorString: String? ->
        applyBackgroundColorResult(failCode, defaultColor, webViewParent, colorString)
    }
}

/**
 * A null result leaves the parent's background untouched, not even set to the default.
 */
private fun applyBackgroundColorResult(failCode: Int, defaultColor: Int, webViewParent: FrameLayout, colorString: String?) {
    if (colorString == null) {
        return
    }

    // Unwrap a JSON object that came back inside quotes
    val convertedString = colorString
        .replace("\"{", "{")
        .replace("}\"", "}")
    
    // Null means the element was missing, the JSON was bad, or the color could not be read. In
    // each case the default color is used.
    val backgroundColor: Int? = parseBackgroundColor(convertedString, failCode)
    val color = backgroundColor ?: defaultColor

    webViewParent.setBackgroundColor(color)
}

private fun parseBackgroundColor(colorString: String?, failCode: Int): Int? {
    if (colorString == null) {
        return null
    }

    Logger.d("WebViewUtil", "colorString: $colorString")

    val obj: JSONObject
    try {
        obj = JSONObject(colorString)
        // org.json's getInt also converts the numeric string "-1", so the quoted code still
        // compares equal to failCode.
        if (obj.getInt("status") == failCode) {
            Logger.w("WebViewUtil", "background element not found")
            return null
        }
    } catch (e: Exception) {
        Logger.d("WebViewUtil", e.toString())
        return null
    }

    // Stripping "rgba(", "rgb(" and ")" and splitting on commas turns "rgba(12, 34, 56, 0.5)" into
    // ["12", " 34", " 56", " 0.5"]. Only the first three parts are used, so alpha is dropped and
    // the result is opaque. Fewer than three parts, or a non-integer part, throws here and the
    // method returns null.
    try {
        val extractedColor = obj.getString("color")
            .replace("rgba(", "")
            .replace("rgb(", "")
            .replace(")", "")
            .split(Regex(","))
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        // The trim removes spaces and control characters left after splitting on commas.
        val red = extractedColor[0].trim { it <= ' ' }.toInt()
        val green = extractedColor[1].trim { it <= ' ' }.toInt()
        val blue = extractedColor[2].trim { it <= ' ' }.toInt()

        Logger.d("WebViewUtil", "Color.rgb($red, $green, $blue)")

        @ColorInt
        val backgroundColor = Color.rgb(red, green, blue)

        return backgroundColor
    } catch (e: Exception) {
        Logger.d("WebViewUtil", e.toString())
    }

    return null
}

/**
 * Packs an ARGB int into CSS form with alpha scaled to 0..1. Color.WHITE (0xFFFFFFFF) gives
 * "rgba(255, 255, 255, 1.00)". Locale.ROOT keeps the decimal separator a dot, which the script and
 * parser both expect.
 */
private fun toDefaultColorString(color: Int): String {
    return String.format(Locale.ROOT, "rgba(%d, %d, %d, %.2f)",
        (color shr 16) and 0xFF, (color shr 8) and 0xFF, (color and 0xFF), ((color shr 24) and 0xFF) / 255f)
}
