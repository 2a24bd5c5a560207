package com.pridalio.android.gamebase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.pridalio.android.gamebase.webview.GamebasePopupWebView;

import java.lang.reflect.Field;
import java.util.Stack;

/**
 * The host's view of the popup web view screens (GamebasePopupWebView) that the SDK has open: the
 * top one's WebView, and what its page does (loads, follows a link).
 */
public final class PopupWebViews {
    private PopupWebViews() {
    }

    /** The number of popup web views open. */
    public static int count() {
        return stack().size();
    }

    /**
     * Runs {@code show}, waits until it opened a new popup web view and lets its page load; true
     * when one opened.
     */
    public static boolean open(Runnable show) throws InterruptedException {
        int before = count();
        show.run();
        GamebaseTestHost.waitUntil(() -> count() > before && top() != null && topUrl() != null);
        if (count() == before) {
            return false;
        }
        pageLoaded();
        return true;
    }

    /** The WebView of the popup on top (null when none is open). */
    public static WebView top() {
        Stack<GamebasePopupWebView> popups = stack();
        if (popups.isEmpty()) {
            return null;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) field(popups.peek(), "webView");
    }

    /** The URL the top popup loaded. */
    public static String topUrl() {
        WebView webView = top();
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /** The page on top finishes loading, as a browser would report it. */
    public static void pageLoaded() {
        WebView webView = top();
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page on top navigates to {@code url} (a link or a redirect); true when the SDK took it. */
    @SuppressWarnings("deprecation")
    public static boolean navigate(String url) {
        WebView webView = top();
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @SuppressWarnings("unchecked")
    private static Stack<GamebasePopupWebView> stack() {
        return (Stack<GamebasePopupWebView>) field(GamebaseCore.getInstance().getWebViewHandle(), "popupStack");
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
