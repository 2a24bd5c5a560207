/*
 * Bridges web view requests from the game engine to Gamebase.WebView. The constructor registers
 * one asynchronous handler per scheme string with DelegateManager, and each handler decodes the
 * incoming JSON with Gson before calling the matching Gamebase API on the engine's current
 * activity. Only the show request replies through the listener, sending its result, scheme events
 * and errors as messages tagged with the request's scheme and handle.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

public class GamebaseWebviewPlugin {
    /**
     * Both strings are built from the simple class name: domain goes into error messages sent to
     * the engine, and prefix into log lines.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseWebviewPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseWebviewPlugin.class.getSimpleName());

    /**
     * Handlers are registered as a side effect of construction, so they exist only after an
     * instance is created, and each lambda captures that instance.
     */
    public GamebaseWebviewPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_OPEN_WEB_BROWSER, (jsonObject, gamebaseListener) -> openWebBrowser(jsonObject, gamebaseListener));
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_SHOW_WEBVIEW, (jsonObject, gamebaseListener) -> showWebView(jsonObject, gamebaseListener));
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_CLOSE_WEBVIEW, (jsonObject, gamebaseListener) -> closeWebView(jsonObject, gamebaseListener));
    }

    /**
     * The payload is ignored, the view on the current activity is closed, and nothing is sent back
     * through the listener.
     */
    private void closeWebView(String jsonObject, GamebaseListener gamebaseListener) {
        Gamebase.WebView.closeWebView(GamebaseEngine.getCurrentActivity());
    }

    private void openWebBrowser(String jsonObject, GamebaseListener gamebaseListener) {
        // The envelope's jsonData string is passed as is to openWebBrowser, and no reply goes back
        // to the engine.
        final EngineMessage nativeMessage = new Gson().fromJson(jsonObject, EngineMessage.class);
        Gamebase.WebView.openWebBrowser(GamebaseEngine.getCurrentActivity(), nativeMessage.jsonData);
    }

    /**
     * Runs in two guarded phases. A decoding failure answers with error code 4, and a failure
     * while opening the view answers with code 12001; in both cases the original request JSON is
     * echoed back with the error.
     */
    private void showWebView(String jsonObject, GamebaseListener gamebaseListener) {
        final EngineMessage nativeMessage = new Gson().fromJson(jsonObject, EngineMessage.class);

        // Stays null when the payload has no configuration object, in which case showWebView
        // receives a null configuration.
        GamebaseWebViewConfiguration configuration = null;
        String url = null;
        ExtraData data;
        try {
            WebviewConfiguration webviewConfiguration = new Gson().fromJson(nativeMessage.jsonData, WebviewConfiguration.class);
            if (webviewConfiguration.configuration != null) {
                GamebaseWebViewConfiguration.Builder successBuilder = new GamebaseWebViewConfiguration.Builder()
                        .setTitleText(webviewConfiguration.configuration.title)
                        .setScreenOrientation(webviewConfiguration.configuration.orientation)
                        .setNavigationBarHeight(webviewConfiguration.configuration.barHeight)
                        .setNavigationBarVisible(webviewConfiguration.configuration.isNavigationBarVisible)
                        .setBackButtonVisible(webviewConfiguration.configuration.isBackButtonVisible)
                        .setBackButtonImageResource(GamebaseEngine.getCurrentActivity(), webviewConfiguration.configuration.backButtonImageResource)
                        .setCloseButtonImageResource(GamebaseEngine.getCurrentActivity(), webviewConfiguration.configuration.closeButtonImageResource)
                        .enableFixedFontSize(webviewConfiguration.configuration.enableFixedFontSize)
                        .setRenderOutsideSafeArea(webviewConfiguration.configuration.renderOutsideSafeArea);
                // Each color is set only when it is present in the JSON, so an absent color leaves
                // the builder's own value in place.
                if (webviewConfiguration.configuration.navigationColor != null) {
                    successBuilder.setNavigationBarColor(webviewConfiguration.configuration.navigationColor.convert());
                }
                if (webviewConfiguration.configuration.navigationTitleColor != null) {
                    successBuilder.setNavigationBarTitleColor(webviewConfiguration.configuration.navigationTitleColor.convert());
                }
                if (webviewConfiguration.configuration.navigationIconTintColor != null) {
                    successBuilder.setNavigationBarIconTintColor(webviewConfiguration.configuration.navigationIconTintColor.convert());
                }
                if (webviewConfiguration.configuration.cutoutColor != null) {
                    successBuilder.setCutoutAreaColor(webviewConfiguration.configuration.cutoutColor.convert());
                }
                configuration = successBuilder.build();
            }
            url = webviewConfiguration.url;

            // Because extraData is decoded inside the same try, malformed scheme data also yields
            // error code 4 before any view is shown.
            data = new Gson().fromJson(nativeMessage.extraData, ExtraData.class);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // The return after replying keeps the show call from running with partly decoded
            // input.
            gamebaseListener.onSendMessage(jsonObject, GamebasePluginUtil.makeErrorMessage(nativeMessage.scheme, nativeMessage.handle, 4, domain, e));
            return;
        }

        try {
            // The first callback answers the original request under its own scheme and handle,
            // with schemeEvent turned into a string in the last field (7 becomes "7"). The second
            // callback reports each event under WEBVIEW_API_SCHEME_EVENT and uses that same number
            // as the handle, so the engine can route events apart from the request's reply.
            Gamebase.WebView.showWebView(GamebaseEngine.getCurrentActivity(),
                    url,
                    configuration,
                    openWebViewResult -> gamebaseListener.onSendMessage(jsonObject, new NativeMessage(nativeMessage.scheme, nativeMessage.handle, openWebViewResult, null, String.valueOf(data.schemeEvent))),
                    data.schemeList,
                    (eventData, eventResult) -> gamebaseListener.onSendMessage(jsonObject, new NativeMessage(Scheme.WEBVIEW_API_SCHEME_EVENT, data.schemeEvent, eventResult, eventData, null)));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(jsonObject, GamebasePluginUtil.makeErrorMessage(nativeMessage.scheme, nativeMessage.handle, 12001, domain, e));

        }
    }

    /**
     * These strings are the DelegateManager keys, except WEBVIEW_API_SCHEME_EVENT, which is only
     * used as the outgoing scheme of event messages.
     */
    static private class Scheme {
        // WebView API
        public static final String WEBVIEW_API_OPEN_WEB_BROWSER = "gamebase://openWebBrowser";
        public static final String WEBVIEW_API_SHOW_WEBVIEW = "gamebase://showWebView";
        public static final String WEBVIEW_API_CLOSE_WEBVIEW = "gamebase://closeWebView";
        public static final String WEBVIEW_API_SCHEME_EVENT = "gamebase://schemeEvent";
    }

    /**
     * Gson fills these fields by matching JSON keys to field names, so renaming a field changes
     * the payload that is expected.
     */
    public class WebviewConfiguration {
        public String url;
        public Configuration configuration;
    }

    public class Configuration {
        public String title;
        public int orientation;
        public int barHeight;
        public boolean isBackButtonVisible;
        public boolean isNavigationBarVisible;
        public String backButtonImageResource;
        public String closeButtonImageResource;
        public FloatColor navigationColor;
        public FloatColor navigationTitleColor;
        public FloatColor navigationIconTintColor;
        public FloatColor cutoutColor;
        public boolean enableFixedFontSize;
        public boolean renderOutsideSafeArea;
    }

    public class ExtraData {
        /**
         * Passed unchanged to showWebView together with the event callback.
         */
        public List<String> schemeList;

        public int schemeEvent;
    }
}
