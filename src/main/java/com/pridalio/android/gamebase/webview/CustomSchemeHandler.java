package com.pridalio.android.gamebase.webview;

import android.app.Activity;
import android.os.Parcelable;
import android.webkit.WebView;

/**
 * Handles a URL of a custom scheme loaded in a web view. Handlers travel inside the web view
 * intent, so each one is Parcelable.
 *
 * @return from shouldHandleCustomScheme: true when the URL was handled and must not be loaded
 */
public interface CustomSchemeHandler extends Parcelable {
    boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url);
}
