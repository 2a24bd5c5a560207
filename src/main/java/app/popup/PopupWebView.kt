/*
 * Static helpers for a popup web view: fixed settings for the web view and its popup frame,
 * delivery of a clicked custom scheme to a session's registered callback, and opening a clicked
 * link. Links with http or https open in a Gamebase web view. Any other scheme is parsed as an
 * intent URI and started as a browsable activity.
 */
package app.popup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.pridalio.android.gamebase.solvalix.SolvaLixManager
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import kotlinx.coroutines.Job

class PopupWebView {
    companion object PopupLauncher {
        
        /**
         * Transparent, full-screen style with no navigation or back bar, drawn past the safe area,
         * with auto close on a custom scheme turned on.
         */
        fun getWebViewConfiguration() : GamebaseWebViewConfiguration {
            return GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1)
                .enableAutoCloseByCustomScheme(true)
                .setBackgroundColor(Color.TRANSPARENT)
                .setNavigationBarVisible(false)
                .setBackButtonVisible(false)
                .setRenderOutsideSafeArea(true)
                .build()
        }

        fun createPopupConfiguration(
            width: Int,
            height: Int,
            dimmedBackgroundColor : Int,
            webViewListener: GamebasePopupWebView.WebViewListener,
            webviewTimeoutJob: Job


        ) : WebViewPopupConfiguration{

            // Width and height are taken as dp. The popup closes on an HTTP error or a touch
            // outside, shows progress while loading, and uses the given Job as its timeout.
            return WebViewPopupConfiguration.newBuilder()
                .setCalcRule(1)
                .setWidthDp(width)
                .setHeightDp(height)
                .setDimmedBackgroundColor(dimmedBackgroundColor)
                .setWebViewListener(webViewListener)
                .setCloseOnHttpError(true)
                .setCloseOnTouchOutside(true)
                .setShowProgressOnLoading(true)
                .setCustomTimeoutJob(webviewTimeoutJob)
                .build()
        }

        fun notifyCallback(
            sessionIdx:Long,
            clickScheme:String,
            autoCloseByCustomScheme: Boolean,
            closeSolvaLix: (GamebaseException?) -> Unit
        ) {

            // fetch callback instance & execute callback with custom scheme
            val callback: GamebaseDataCallback<String>? = SolvaLixManager.getEventCallback(sessionIdx)
            // If no callback is registered for sessionIdx, the scheme is dropped silently, and
            // closing still follows the flag below.
            if (callback != null) {
                callback.onCallback(clickScheme, null)
            }

            // close 'GamebaseWebView' automatically when 'customUriScheme' called
            if (autoCloseByCustomScheme) {
                // Null is passed as the error, so the close is reported as normal and not as a
                // failure.
                closeSolvaLix.invoke(null)
            }
        }

        fun openUri(activity : Activity,clickScheme : String,logTag : String){

            val uri = CustomUri(clickScheme)
            // http, https 링크인 경우
            if (uri.scheme.equals("https", true) || uri.scheme.equals("http", true)) {
                // Uses a default configuration rather than getWebViewConfiguration, and passes no
                // callbacks.
                Gamebase.WebView.showWebView(activity, clickScheme,
                    GamebaseWebViewConfiguration.newBuilder().build(), null, null,null)
            } else {
                // If the URI does not parse, or no activity can handle it, the failure is logged
                // and the popup keeps running.
                try {
                    // intent scheme URL인 경우 처리를 위해 우선 Intent 객체로 변환
                    val intent = Intent.parseUri(clickScheme, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // With the BROWSABLE category set and component and selector cleared, the
                    // parsed intent cannot name an explicit target, so it resolves only to
                    // activities that accept browsable intents.
                    intent.component = null
                    intent.selector = null
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.w(logTag, "Can't start activity : $clickScheme" + "\n" + e.message)
                }
            }
        }
    }
}
