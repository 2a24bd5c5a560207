/*
 * Opens and tracks web views of two styles: a full-screen activity (style 0) started for result,
 * and a popup (style 1) kept on popupStack. webViewStack records opened views, newest on top.
 * closeWebView, onActivityResult and closePostProcess all decide their work from its top entry.
 * Opening a full-screen view while another full-screen one is on top first closes the old one and
 * gives its callback result 7004. Ignored schemes are loaded from an encrypted resource file at
 * initialize and replaced from launching info; each becomes a custom-scheme protocol next to the
 * fixed gamebase and onestore protocols.
 */
package com.pridalio.android.gamebase;

import language.source.SourceFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.util.BoundedQueue;
import com.pridalio.android.gamebase.device.LoggingStack;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.protocol.OpenContactProtocol;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.webprotocol.CustomSchemeProtocol;
import com.pridalio.android.gamebase.webprotocol.DismissProtocol;
import com.pridalio.android.gamebase.webprotocol.GetUserIdProtocol;
import com.pridalio.android.gamebase.webprotocol.GoBackProtocol;
import com.pridalio.android.gamebase.webprotocol.OneStoreProtocol;
import com.pridalio.android.gamebase.webprotocol.OpenBrowserProtocol;
import com.pridalio.android.gamebase.webprotocol.TermsCloseProtocol;
import com.pridalio.android.gamebase.webview.BackPressAction;
import com.pridalio.android.gamebase.webview.GamebasePopupWebView;
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration;
import com.pridalio.android.gamebase.webview2.WebViewIntent;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener;

final class WebViewManager extends BaseLaunchingInfoListener {
    // Broadcast that closes the full-screen web view activity.
    public static final String ACTION_CLOSE_WEBVIEW = "broadcast_receiver_intent_filter_close_webview";
    /**
     * Intent extra that carries the result code with the close broadcast; closeWebView always
     * sends RESULT_OK.
     */
    public static final String EXTRA_CLOSE_RESULT_CODE = "broadcast_close_webview_result_code";
    /**
     * Record pushed for each opened view. When a newer full-screen view replaces it, its url and
     * configuration are used in the warning log and the internal report.
     */
    static class WebViewEntry {
        String url;
        GamebaseWebViewConfiguration configuration;
        int style;
    }

    // Callback of the full-screen web view, called when it closes.
    private GamebaseCallback closeCallback = null;
    // User schemes of the full-screen web view.
    private List<String> ignoredSchemes = null;
    /**
     * Global scheme list shared by all later showWebView calls. Writers and the reader in
     * showWebView hold its lock, so the clear-then-addAll replacement is never seen half done.
     */
    private final List<String> ignoredSchemeList = new CopyOnWriteArrayList<>();
    /**
     * User-scheme callback of the full-screen view. It is set in showWebView and cleared in
     * closePostProcess; while it is null, isIgnoredScheme returns false.
     */
    private GamebaseDataCallback<String> dataCallback = null;
    /**
     * Popups in the order they were opened, matching the style-1 entries in webViewStack.
     */
    private final Stack<GamebasePopupWebView> popupStack = new Stack<>();
    /**
     * Bounded queue of capacity 10 handed to webViewStack as its log; handleError passes that
     * stack's dumpLog output to the report.
     */
    private final BoundedQueue<String> urlHistory = new BoundedQueue<>(10);
    private final LoggingStack<WebViewEntry> webViewStack = new LoggingStack<>(urlHistory);

    /**
     * Weak, so the web view does not keep a finished activity alive. It is cleared on close and on
     * activity result, so a later user-scheme event finds no activity to close.
     */
    private WeakReference<Activity> activityRef = null;

    // Close the web view after a user scheme event.
    private boolean autoCloseEnabled = true;

    /**
     * Runs on the thread started by initialize. The resource file is decrypted with a key decoded
     * from a hex string, parsed as LaunchingInfo JSON, and its ignored schemes are appended, not
     * substituted. Any failure, including a null scheme list, is only logged and leaves the list
     * as it was.
     */
    private void loadIgnoredSchemes(Context context) {
        try {
            String encrypted = SourceFactory.Companion.createSource(GamebaseStringSourceType.FILE).loadString(context, "defaultignoredschemes.txt", true);
            String key = new String(EncryptHelperKt.hexToBytes("41316c405e386c6b2539"), "UTF-8");
            String decrypted = EncryptUtilKt.decrypt(encrypted, key);
            LaunchingInfo info = ValueObject.fromJson(decrypted, LaunchingInfo.class);
            List<String> schemes = info.getIgnoredSchemes();
            Logger.printLogBeforeInitialize(2, "GamebaseWebView", "Webview ignored scheme list from resource : " + StringUtil.joinList(schemes));

            synchronized (ignoredSchemeList) {
                ignoredSchemeList.addAll(schemes);
            }
        } catch (Exception e) {
            Logger.printLogBeforeInitialize(5, "GamebaseWebView", "GamebaseWebView.initialize failed : " + e.getMessage());
        }
    }

    /**
     * Reports the stack's log, then empties the stack, so tracking starts fresh after an
     * inconsistency.
     */
    private void handleError(String method, Exception e, LoggingStack<WebViewEntry> stack) {
        reportInternalError(method, e, stack.dumpLog());
        stack.clear();
    }

    private void reportInternalError(String method, Exception e, @Nullable String history) {
        Logger.w("GamebaseWebView", e.getClass().getName() + " occurred during " + method);

        // Reporting is skipped when no internal report object is available.
        GamebaseInternalReport report = GamebaseInternalReportKt.getInternalReport(null);
        if (report != null) {
            GamebaseException error = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseWebView", 7999, e);
            report.reportWrongUsage(method, history, error, null);
        }
    }

    /**
     * Runs on the main thread, posted by processUserSchemeEvent. The web view is closed only when
     * auto-close is on and the activity is still reachable.
     */
    private void onUserSchemeEvent(String scheme) {
        dataCallback.onCallback(scheme, null);

        final Activity activity;
        if (activityRef != null) {
            activity = activityRef.get();

            if (autoCloseEnabled && activity != null) {
                Gamebase.WebView.closeWebView(activity);
            }
        }
    }

    private GamebaseException validateUrl(@NonNull String url, @Nullable GamebaseWebViewConfiguration configuration) {
        try {
            if (StringUtil.isNullOrEmpty(url)) {
                throw new IllegalArgumentException("'url' is null or empty!");
            }

            URI.create(url);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseWebView", "Invalid URL(" + url + ") : " + e.getMessage());
            GamebaseException error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseWebView", 7001, url, e);

            GamebaseInternalReport report = GamebaseInternalReportKt.getInternalReport(null);
            if (report != null) {
                report.reportOpenWebView(url, configuration, error);
            }

            return error;
        }
    }

    private List<String> normalizeSchemes(@Nullable List<String> schemes) {
        List<String> schemesList = new ArrayList<>();

        if (schemes != null) {
            final Set<String> schemeSet = new HashSet<>();

            for (String scheme : schemes) {
                if (StringUtil.isNullOrEmpty(scheme)) {
                    continue;
                }

                schemeSet.add(scheme.toLowerCase(Locale.ROOT));
            }

            if (!schemeSet.isEmpty()) {
                schemesList.addAll(schemeSet);
            }
        }

        return schemesList;
    }

    private void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Pops only a full-screen top entry, since popups are popped in closeWebView. The callback
     * maps 7004 and 7999 to errors with the same code, RESULT_OK to success and any other code to
     * error 31. It is cleared afterwards, so it fires at most once.
     */
    private void closePostProcess(int resultCode) {
        Logger.d("GamebaseWebView", "onClosePostProcess() " + resultCode);

        try {
            // Style 0 is the full-screen web view activity, style 1 the popup web view.
            if (!webViewStack.isEmpty() && webViewStack.peek().style == 0) {
                webViewStack.pop();
            }
        } catch (EmptyStackException e) {
            handleError("onClosePostProcess()", e, webViewStack);
        }

        // With these cleared, isIgnoredScheme returns false until the next full-screen view sets
        // them again.
        ignoredSchemes = null;
        dataCallback = null;

        // callback
        if (closeCallback != null) {
            if (resultCode == 7004) {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 7004));
            } else if (resultCode == 7999) {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 7999));
            } else if (resultCode == Activity.RESULT_OK) {
                closeCallback.onCallback(null);
            } else {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 31));
            }
        }

        closeCallback = null;
    }

    /**
     * The top entry's style picks the target. A full-screen result counts only with the activity's
     * request code; a popup result goes to the newest popup.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first, so a user-scheme event that arrives after the result cannot close
        // anything.
        clearActivityRef();

        if (webViewStack.isEmpty()) {
            return;
        }

        try {
            int style = webViewStack.peek().style;

            if (style == 0) {
                // 38290 is the request code of the full-screen web view activity.
                if (requestCode == 38290) {
                    closePostProcess(resultCode);
                }
            } else if (style == 1) {
                if (!popupStack.empty()) {
                    GamebasePopupWebView popupWebView = popupStack.peek();

                    if (popupWebView != null) {
                        popupWebView.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (EmptyStackException e) {
            handleError("onActivityResult()", e, webViewStack);
        }
    }

    /**
     * For a full-screen view, only a broadcast is sent here; its entry is popped later by
     * closePostProcess once the activity result arrives. For a popup, both stacks are popped at
     * once and the popup is closed directly.
     */
    public void closeWebView(@NonNull Activity activity) {
        Logger.d("GamebaseWebView", "closeWebView()");
        clearActivityRef();

        try {
            if (!webViewStack.isEmpty()) {
                int style = webViewStack.peek().style;

                if (style == 0) {
                    Intent intent = new Intent(ACTION_CLOSE_WEBVIEW);

                    intent.putExtra(EXTRA_CLOSE_RESULT_CODE, Activity.RESULT_OK);
                    // Limits the broadcast to receivers in this app's own package.
                    intent.setPackage(activity.getPackageName());
                    activity.getApplicationContext().sendBroadcast(intent);
                } else if (style == 1) {
                    webViewStack.pop();

                    if (!popupStack.empty()) {
                        GamebasePopupWebView popupWebView = popupStack.pop();

                        if (popupWebView != null) {
                            popupWebView.close();
                        }
                    }
                }
            }
        } catch (EmptyStackException e) {
            handleError("closeWebView()", e, webViewStack);
        }
    }

    /**
     * An invalid url returns silently, with no callback. Any failure to start the viewer, such as
     * no app handling ACTION_VIEW, is only logged.
     */
    public void openWebBrowser(@NonNull Activity activity, @NonNull String url) {
        if (validateUrl(url, null) != null) {
            return;
        }

        activityRef = new WeakReference<>(activity);

        try {
            Uri uri = Uri.parse(url);

            if (uri != null) {
                Logger.d("GamebaseWebView", String.format("openWebBrowser : %s", url));

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Logger.w("GamebaseWebView", String.format("scheme Syntax exception : %s", url));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseWebView", String.format("Exception : %s", e.getMessage()));
        }
    }

    public void showWebView(@NonNull Activity activity, @NonNull String url, @Nullable GamebaseWebViewConfiguration webViewConfiguration
            , @Nullable WebViewPopupConfiguration popupConfiguration, BackPressAction backPressAction, @Nullable GamebaseCallback callback
            , @Nullable List<String> ignoredSchemes, @Nullable GamebaseDataCallback<String> callbackForUserScheme) {
        // Check URL validation.
        GamebaseException error = validateUrl(url, webViewConfiguration);
        if (error != null) {
            if (callback != null) {
                callback.onCallback(error);
            }

            return;
        }

        WebProtocolHandler protocolHandler = new WebProtocolHandler();
        CustomSchemeProtocol custom = new CustomSchemeProtocol();

        // Each ignored scheme is registered with an empty second argument and one shared
        // CustomSchemeProtocol instance.
        synchronized (ignoredSchemeList) {
            for (String scheme : ignoredSchemeList) {
                protocolHandler.setProtocol(scheme, "", custom);
            }
        }

        protocolHandler.setProtocol("gamebase", "dismiss", new DismissProtocol());
        protocolHandler.setProtocol("gamebase", "goback", new GoBackProtocol());
        protocolHandler.setProtocol("gamebase", "getuserid", new GetUserIdProtocol());
        protocolHandler.setProtocol("gamebase", "openbrowser", new OpenBrowserProtocol());

        protocolHandler.setProtocol("gamebase", "termsclose", new TermsCloseProtocol());
        protocolHandler.setProtocol("gamebase", "opencontact", new OpenContactProtocol());

        protocolHandler.setProtocol("onestore", "", new OneStoreProtocol());

        WebViewIntent webViewBuilder = new WebViewIntent(activity, GamebaseWebViewActivity.class);

        webViewBuilder.setWebProtocols(protocolHandler);
        webViewBuilder.setUrl(url);
        webViewBuilder.setDebugMode(Gamebase.isDebugMode());
        webViewBuilder.setBackKeyAction(backPressAction);

        // Without a configuration, the view opens full-screen.
        int style = 0;
        if (webViewConfiguration != null) {
            webViewBuilder.setTitleText(webViewConfiguration.getTitleText());
            webViewBuilder.setFixedFontSize(webViewConfiguration.isFixedFontSize());
            webViewBuilder.setScreenOrientation(webViewConfiguration.getScreenOrientation());
            webViewBuilder.setBackgroundColor(webViewConfiguration.getBackgroundColor());
            webViewBuilder.setNavigationBarColor(webViewConfiguration.getNavigationBarColor());
            webViewBuilder.setNavigationBarTitleColor(webViewConfiguration.getNavigationBarTitleColor());
            webViewBuilder.setNavigationBarIconTintColor(webViewConfiguration.getNavigationBarIconTintColor());
            webViewBuilder.setNavigationBarHeight(webViewConfiguration.getNavigationBarHeight());
            webViewBuilder.setNavigationBarVisible(webViewConfiguration.isNavigationBarVisible());
            webViewBuilder.setBackButtonVisible(webViewConfiguration.isBackButtonVisible());
            // A resource id of 0 means not set, so the builder keeps its default image.
            if (webViewConfiguration.getBackButtonImageResource() != 0) {
                webViewBuilder.setBackButtonImageResource(webViewConfiguration.getBackButtonImageResource());
            }
            if (webViewConfiguration.getCloseButtonImageResource() != 0) {
                webViewBuilder.setCloseButtonImageResource(webViewConfiguration.getCloseButtonImageResource());
            }
            // A field shared by all views. It changes only when a configuration is given, so a
            // call without one keeps the previous value, which is initially true.
            autoCloseEnabled = webViewConfiguration.isAutoCloseByCustomScheme();
            webViewBuilder.setAutoCloseByCustomScheme(autoCloseEnabled);

            webViewBuilder.setRenderOutsideSafeArea(webViewConfiguration.isRenderOutsideSafeArea());

            webViewBuilder.setCutoutAreaColor(webViewConfiguration.getCutoutAreaColor());
            webViewBuilder.setReloadOnRotate(webViewConfiguration.isReloadOnRotate());

            style = webViewConfiguration.getStyle();
        }

        // Only a full-screen entry on top is replaced. closeWebView sends the close broadcast, and
        // closePostProcess(7004) pops the entry and gives the old callback error 7004 at once. A
        // popup on top stays open under the new view.
        if (!webViewStack.isEmpty()) {
            try {
                WebViewEntry webViewEntry = webViewStack.peek();
                if (webViewEntry.style == 0) {
                    closeWebView(activity);
                    closePostProcess(7004);

                    Logger.w("GamebaseWebView", "Open new webview(" + url + ") before close prev webview(" + webViewEntry.url + ").");

                    GamebaseInternalReport report = GamebaseInternalReportKt.getInternalReport(activity.getApplicationContext());
                    if (report != null) {
                        report.reportOpenedNewBrowser(webViewEntry.url, url, webViewEntry.configuration);
                    }
                }
            } catch (EmptyStackException e) {
                handleError("showWebView()", e, webViewStack);
            }
        }

        // Set after closing a previous view, which clears it.
        activityRef = new WeakReference<>(activity);

        WebViewEntry webViewEntry = new WebViewEntry();
        webViewEntry.url = url;
        webViewEntry.configuration = webViewConfiguration;
        webViewEntry.style = style;

        // Pushed before the view starts, so onActivityResult and closeWebView find it on top.
        webViewStack.push(webViewEntry);

        // keep instance for onActivityResult
        if (style == 0) {
            // Only one full-screen view is tracked, so its callbacks live in fields. A popup
            // receives its own copies through its constructor instead.
            closeCallback = callback;
            this.ignoredSchemes = normalizeSchemes(ignoredSchemes);
            dataCallback = callbackForUserScheme;

            // The request code must match the one onActivityResult checks, or the close is never
            // post-processed.
            activity.startActivityForResult(webViewBuilder, 38290);
        } else if (style == 1) {
            if (popupConfiguration == null) {
                popupConfiguration = WebViewPopupConfiguration.newBuilder().build();
            }

            GamebasePopupWebView popup = new GamebasePopupWebView(activity, webViewBuilder, popupConfiguration
                    , callback, normalizeSchemes(ignoredSchemes), callbackForUserScheme);

            popupStack.push(popup);
        }
    }

    public void processUserSchemeEvent(WebView webView, String url) {
        Logger.d("GamebaseWebView", "processUserSchemeEvent : " + url);

        // Posted to the main looper, so the callback and the auto-close run on the UI thread
        // whatever thread reports the scheme.
        new Handler(Looper.getMainLooper()).post(() -> onUserSchemeEvent(url));
    }

    public boolean isIgnoredScheme(String url) {
        if (dataCallback == null || ignoredSchemes == null || StringUtil.isNullOrEmpty(url)) {
            return false;
        }

        for (String scheme : ignoredSchemes) {
            if (url.toLowerCase(Locale.ROOT).startsWith(scheme.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }

        return false;
    }

    public void initialize(@NonNull final Context context) {
        Logger.printLogBeforeInitialize(2, "GamebaseWebView", "Initialize GamebaseWebView asynchronously.");
        // Returns at once. A showWebView call made before loading finishes registers only the
        // schemes present at that moment.
        new Thread(() -> loadIgnoredSchemes(context)).start();
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        List<String> schemes = launchingInfo.getIgnoredSchemes();

        // A null list keeps the current schemes. An empty list clears them.
        if (schemes == null) {
            return;
        }

        Logger.d("GamebaseWebView", "Webview ignored scheme list from launching : " + StringUtil.joinList(schemes));
        synchronized (ignoredSchemeList) {
            ignoredSchemeList.clear();
            ignoredSchemeList.addAll(schemes);
        }
    }
}
