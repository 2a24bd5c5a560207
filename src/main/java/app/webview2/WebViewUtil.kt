/*
 * Matches a WebView host's background to the loaded page, shows localized permission dialogs, and
 * turns WebView load errors and render-process deaths into readable text or a map. The background
 * path starts in fetchBackgroundColor. It formats a JavaScript snippet around a fallback rgba
 * string from colorToRgba and evaluates it in the page. The JSON result then goes to
 * applyBackgroundColor, which unwraps it, asks parseColor for an opaque color and paints the
 * parent FrameLayout, falling back to the default color. The remaining functions stand alone and
 * share no state.
 */
package app.webview2

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger
import org.json.JSONObject
import java.util.Locale

/**
 * Returns null instead of throwing for every failure except a missing status, so callers can fall
 * back to their own default color.
 */
private fun parseColor(colorString: String?, failCode: Int): Int? {
    if (colorString == null) return null

    Logger.d("WebViewUtil", "colorString: $colorString")

    // Json colorString to Color Int
    val resultJSONObject = try {
        JSONObject(colorString)
    } catch (e: Exception) {
        Logger.d("WebViewUtil", e.toString())
        return null
    }

    // The script formats status with '%d' inside quotes, so it arrives as a string such as "-1";
    // getInt still reads it as a number. Malformed or non-object JSON returns null; the status
    // read sits outside the try, so a missing status throws to the caller.
    if(resultJSONObject.getInt("status") == failCode) {
        Logger.w("WebViewUtil", "background element not found")
        return null
    }

    try {
        val colorGetFromWebView = resultJSONObject.getString("color");

        // Removing the function wrappers leaves only comma-separated numbers, e.g. "rgba(18, 52,
        // 86, 0.5)" becomes "18, 52, 86, 0.5".
        val tempColorRgba = colorGetFromWebView
            .replace("rgba(", "")
            .replace("rgb(", "")
            .replace(")", "")

        //Array rawResult [r, g, b, a]
        val rgbValues = tempColorRgba.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Only the first three parts are used, so any alpha is dropped and the color is fully
        // opaque; fewer than three parts or a non-integer part throws and ends in null below.
        val resultColor = Color.rgb(rgbValues[0].trim().toInt(),
            rgbValues[1].trim().toInt(),
            rgbValues[2].trim().toInt())

        Logger.d("WebViewUtil","Color.rgb(${rgbValues[0].trim().toInt()}, ${rgbValues[1].trim().toInt()}, ${rgbValues[2].trim().toInt()})")

        return resultColor

    } catch (e: Exception) {
        Logger.d("WebViewUtil", e.toString())
    }

    return null
}

/**
 * Produces the CSS form the script can hand back, e.g. Color.WHITE gives "rgba(255, 255, 255,
 * 1.00)".
 */
private fun colorToRgba(color: Int): String { // int to rgba
    val alpha = Color.alpha(color)/255.0.toFloat() // 알파 값을 0.0부터 1.0까지의 범위로 조정
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)
    // Locale.ROOT keeps a period as the decimal mark; a comma there would add a fifth
    // comma-separated piece to the value.
    val rgbaString = String.format(Locale.ROOT, "rgba(%d, %d, %d, %.2f)", red, green, blue, alpha)

    return rgbaString
}


/**
 * Works asynchronously: it returns at once, and the parent is repainted later, when the WebView
 * hands the script's result to the callback.
 */
fun fetchBackgroundColor(
    webView: WebView,
    webViewParent: FrameLayout,
    defaultColor: Int = Color.WHITE,
) {

    // These codes are written into the script text, so the JS result and the Kotlin checks use the
    // same numbers for success and failure.
    val transparentElementCode = -1
    val successCode = 0
    val failCode = -1
    val defaultColorRGBA = colorToRgba(defaultColor) // rgba string for the js code


    // The script treats a transparent or fully clear body background as unset and returns the
    // default rgba string with success; a missing body or a getComputedStyle error returns
    // failCode with no color.
    val getBackgroundColorJs = String.format(
        Locale.ROOT,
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
        defaultColorRGBA,
        successCode,
        failCode
    )

    // The callback receives the value of the script's last expression serialized as JSON; the -1
    // in transparentElementCode is the fail status applyBackgroundColor compares against.
    webView.evaluateJavascript(getBackgroundColorJs) { usePageBackgroundColor ->
        applyBackgroundColor(
            transparentElementCode,
            defaultColor,
            webViewParent,
            usePageBackgroundColor
        )
    }
}

private fun applyBackgroundColor(
    failCode: Int,
    defaultColor: Int,
    webViewParent: FrameLayout,
    s: String?
) {
    // A null result leaves the parent's background untouched, unlike the other failures, which
    // paint defaultColor.
    if (s == null) return

    // strip the quotes around the returned JSON object
    val bgElementColorResult = s.replace("\"{", "{").replace("}\"", "}")
    // For example {"status":"0","color":"rgb(18, 52, 86)"} yields Color.rgb(18, 52, 86), while
    // status "-1" yields null.
    val bgElementColor = parseColor(bgElementColorResult, failCode)

    webViewParent.setBackgroundColor(bgElementColor ?: defaultColor)
}

/**
 * Matches on the string value, so FEATURE_CAMERA_ANY, a feature name rather than a permission, is
 * handled like the others, and null or any unlisted value gets the general message.
 */
fun showPermissionDialog(activity: Activity, permission: String?) {
    val message = when (permission) {
        Manifest.permission.READ_EXTERNAL_STORAGE -> {
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("gamebase_base_webview_cs_photo_upload_no_authorization")
        }
        Manifest.permission.CAMERA -> {
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("gamebase_base_webview_cs_camera_upload_no_authorization")
        }
        PackageManager.FEATURE_CAMERA_ANY -> {
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("gamebase_base_webview_no_camera")
        }
        else -> {
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("gamebase_base_webview_no_general_permission")
        }
    }
    // The dialog has a single OK button that only dismisses it; show() needs the activity's window
    // to be alive.
    AlertDialog.Builder(activity, R.style.GamebaseTheme_Dialog)
        .setMessage(message)
        .setPositiveButton(
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_ok_button")
        ) { dialog, _ ->
            dialog.dismiss()
        }
        .show()

}

/**
 * Builds one line of the form name(code) : text(description), e.g. WebViewClient.ERROR_TIMEOUT
 * with "net::ERR_TIMED_OUT" gives "ERROR_TIMEOUT(-8) : Connection timed out(net::ERR_TIMED_OUT)".
 */
fun describeError(errorCode: Int, description: String?): String {

    val (name, value) = when (errorCode) {
        WebViewClient.ERROR_AUTHENTICATION -> "ERROR_AUTHENTICATION" to "User authentication failed on server"
        WebViewClient.ERROR_BAD_URL -> "ERROR_BAD_URL" to "Malformed URL"
        WebViewClient.ERROR_CONNECT -> "ERROR_CONNECT" to "Failed to connect to the server"
        WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE" to "Failed to perform SSL handshake"
        WebViewClient.ERROR_FILE -> "ERROR_FILE" to "Generic file error"
        WebViewClient.ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND" to "File not found"
        WebViewClient.ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP" to "Server or proxy hostname lookup failed"
        WebViewClient.ERROR_IO -> "ERROR_IO" to "Failed to read or write to the server"
        WebViewClient.ERROR_PROXY_AUTHENTICATION -> "ERROR_PROXY_AUTHENTICATION" to "User authentication failed on proxy"
        WebViewClient.ERROR_REDIRECT_LOOP -> "ERROR_REDIRECT_LOOP" to "Too many redirects"
        WebViewClient.ERROR_TIMEOUT -> "ERROR_TIMEOUT" to "Connection timed out"
        WebViewClient.ERROR_TOO_MANY_REQUESTS -> "ERROR_TOO_MANY_REQUESTS" to "Too many requests during this load"
        WebViewClient.ERROR_UNKNOWN -> "ERROR_UNKNOWN" to "Generic error"
        WebViewClient.ERROR_UNSAFE_RESOURCE -> "ERROR_UNSAFE_RESOURCE" to "Resource load was canceled by Safe Browsing"
        WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> "ERROR_UNSUPPORTED_AUTH_SCHEME" to "Unsupported authentication scheme (not basic or digest)"
        WebViewClient.ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME" to "Unsupported URI scheme"
        else -> "ERROR_NOT_DEFINED" to "Not defined in WebViewClient.java"
    }

    // A null description appears as the text "null".
    return "$name($errorCode) : $value($description)"
}

/**
 * 관련한 크래시를 발생한 WebView 패키지 및 버전, 이유를 리턴합니다.
 * view 가 null 이면 null 을 리턴 합니다.
 *
 * @return WebView에 렌더 프로세스에서 발생한 크래시의 상세 정보를 Map 형태로 리턴합니다.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun renderProcessGoneInfo(view: WebView?, detail: RenderProcessGoneDetail): Map<String, Any>? {
    if (view == null) {
        return null
    }

    // Both fields stay empty when no WebView package is reported or its names are null.
    var packageName = ""
    var versionName = ""

    // This call and RenderProcessGoneDetail both require API 26, which is what the annotation
    // enforces.
    val webViewPackageInfo = WebView.getCurrentWebViewPackage()
    webViewPackageInfo?.let {
        packageName = it.packageName ?: ""
        versionName = it.versionName ?: ""
    }

    // didCrash separates a crash of the renderer itself from the system ending it, and the
    // matching text becomes the "cause" value.
    val cause = when (detail.didCrash()) {
        true -> {
            "render process crashed"
        }
        false -> {
            "killed by system (most likely low memory)"
        }
    }

    // Each of the three keys is always present with a String value, even when the package lookup
    // returned nothing.
    return hashMapOf(Pair("packageName", packageName), Pair("versionName", versionName), Pair("cause", cause))
}
