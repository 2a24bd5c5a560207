package com.pridalio.android.gamebase

import android.app.Activity
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration

/**
 * A wrapper class for WebView.
 */
class WebViewStaticWrapper {
    /**
     * Static entry points for web views. Every method that takes an activity records it as
     * GamebaseCore's current activity before delegating to webViewHandle.
     */
    companion object {
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper"
        private const val TAG = "GamebaseCoreWebViewStaticWrapper"

        /**
         * Open an external browser.
         * @param url URL to open in external browser
         */
        @GamebaseCore.RequiresInit
        @JvmStatic
        fun openWebBrowser(activity: Activity?, url: String?) {
            // Invalid input is only logged. There is no callback, so the caller is never told that
            // the browser did not open. url is checked before activity.
            if (url == null) {
                Logger.w(TAG, "openWebBrowser() : url should not be null!")
                return
            }
            if (activity == null) {
                Logger.w(TAG, "openWebBrowser() : activity should not be null!")
                return
            }
            GamebaseCore.getInstance().setCurrentActivity(activity)
            GamebaseCore.getInstance().webViewHandle.openWebBrowser(activity, url)
        }

        /**
         * Show a fullscreen webview with url(with actionbar).
         * Pressing the back button would do the navigation back if the webview can go back. Or it would close the webview.
         * You can annotate on top of which activity to show.
         *
         * @param activity On top of which activity to show the fullscreen webview
         * @param url URL to load
         * @param configuration Configurations for WebView
         * @param onCloseCallback The callback called when the webview is closed.
         * @param schemeList The schemeList to determine if scheme is supported or not.
         * @param onEvent The callback.
         */
        @GamebaseCore.RequiresInit
        @JvmStatic
        fun showWebView(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null
        ) {
            // The back behaviour is fixed to GO_BACK_OR_CLOSE. Use showWebViewWithBackAction to
            // choose another.
            showWebViewWithBackAction(
                activity,
                url,
                configuration,
                BackPressAction.GO_BACK_OR_CLOSE,
                onCloseCallback,
                schemeList,
                onEvent
            )
        }

        /**
         * Show a fullscreen webview with url(with actionbar).
         * You can annotate on top of which activity to show.
         *
         * @param activity On top of which activity to show the fullscreen webview
         * @param url URL to load
         * @param configuration Configurations for WebView
         * @param backPressAction Behavior when the back button is pressed
         * @param onCloseCallback The callback called when the webview is closed.
         * @param schemeList The schemeList to determine if scheme is supported or not.
         * @param onEvent The callback.
         *
         * @see [BackPressAction.GO_BACK_OR_CLOSE]
         * @see [BackPressAction.GO_BACK_OR_NOTHING]
         * @see [BackPressAction.CLOSE]
         * @see [BackPressAction.NOTHING]
         */
        @GamebaseCore.RequiresInit
        @JvmStatic
        fun showWebViewWithBackAction(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null
        ) {
            // No popup configuration is passed. All three show overloads end in
            // showWebViewWithPopup, so validation and delegation live in one place.
            showWebViewWithPopup(
                activity,
                url,
                configuration,
                null,
                backPressAction,
                onCloseCallback,
                schemeList,
                onEvent
            )
        }

        /**
         * Show a fullscreen webview with url(with actionbar) and a popup configuration.
         *
         * In addition to the functionality of [showWebViewWithBackAction],
         * this method takes a [WebViewPopupConfiguration] for popup webviews.
         *
         * @param activity On top of which activity to show the fullscreen webview
         * @param url URL to load
         * @param configuration Configurations for WebView
         * @param popupConfig The popup configuration.
         * @param backPressAction Behavior when the back button is pressed
         * @param onCloseCallback The callback called when the webview is closed.
         * @param schemeList The schemeList to determine if scheme is supported or not.
         * @param onEvent The onEvent callback.
         */
        @GamebaseCore.RequiresInit
        @JvmStatic
        fun showWebViewWithPopup(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            popupConfig: WebViewPopupConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null
        ) {
            // url is checked before activity, so when both are null only error 7001 is reported.
            // Either failure goes to onCloseCallback, the only callback given an error, and
            // onEvent is never called on these paths.
            if (url == null) {
                Logger.w(TAG, "showWebView() : url should not be null!")
                onCloseCallback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.WEBVIEW_INVALID_URL,
                        "showWebView() : url should not be null!",
                        IllegalArgumentException("url is null")
                    )
                )
                return
            }
            // A missing activity is reported with error code 3, with an IllegalArgumentException
            // attached as the cause.
            if (activity == null) {
                Logger.w(TAG, "showWebView() : activity should not be null!")
                onCloseCallback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.INVALID_PARAMETER,
                        "showWebView() : activity should not be null!",
                        IllegalArgumentException("activity is null")
                    )
                )
                return
            }
            // The current activity is updated only after both checks pass, so a rejected call
            // leaves it unchanged.
            GamebaseCore.getInstance().setCurrentActivity(activity)
            GamebaseCore.getInstance().webViewHandle.showWebView(
                activity,
                url,
                configuration,
                popupConfig,
                backPressAction,
                onCloseCallback,
                schemeList,
                onEvent
            )
        }

        /**
         * Close the opened webview
         *
         * @param activity Current activity
         */
        @GamebaseCore.RequiresInit
        @JvmStatic
        fun closeWebView(activity: Activity?) {
            // There is no callback here, so a null activity is only logged and nothing is closed.
            if (activity == null) {
                Logger.w(TAG, "closeWebView() : activity should not be null!")
                return
            }
            GamebaseCore.getInstance().setCurrentActivity(activity)
            GamebaseCore.getInstance().webViewHandle.closeWebView(activity)
        }

        /**
         * Loads the given URL into a WebView.
         *
         * @param view WebView to load into
         * @param url  URL to load
         */
        @JvmStatic
        fun loadUrl(view: WebView?, url: String?) {
            // Neither argument is checked here. view and url go to the handle as given, null
            // included.
            GamebaseCore.getInstance().webViewHandle.processUserSchemeEvent(view, url)
        }

        /**
         * Returns whether the [url] is supported.
         *
         * @param url The URL
         * @return the result of the operation
         */
        @JvmStatic
        fun isUrlSupported(url: String?): Boolean {
            // This delegates directly, passing a null url through unchanged, and the answer comes
            // entirely from webViewHandle.
            return GamebaseCore.getInstance().webViewHandle.isIgnoredScheme(url)
        }
    }
}
