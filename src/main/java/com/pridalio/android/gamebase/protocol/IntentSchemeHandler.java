package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import android.content.Intent;
import android.net.Uri;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

/**
 * intent:// links: the intent is parsed and started as a browsable intent; when no app takes it, its http(s) fallback URL is loaded in the web view.
 */
public class IntentSchemeHandler implements CustomSchemeHandler {
    private static final String TAG = "IntentSchemeHandler";

    public static final Parcelable.Creator<IntentSchemeHandler> CREATOR = new Parcelable.Creator<IntentSchemeHandler>() {
        @Override
        public IntentSchemeHandler createFromParcel(Parcel source) {
            return new IntentSchemeHandler();
        }

        @Override
        public IntentSchemeHandler[] newArray(int size) {
            return new IntentSchemeHandler[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                String scheme = fallbackUrl != null ? Uri.parse(fallbackUrl).getScheme() : null;
                if (webView != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    webView.loadUrl(fallbackUrl);
                } else {
                    Logger.w(TAG, "No activity for " + url + " : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "Invalid intent URL " + url + " : " + e.getMessage());
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No state: the handler is rebuilt from its class alone.
    }
}
