package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.protocol.IntentSchemeHandler;
import com.pridalio.android.gamebase.protocol.MarketSchemeHandler;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebProtocolHandler implements CustomSchemeHandler {
    private static final String TAG = "WebProtocolHandler";

    private final Map<String, CustomSchemeHandler> mWebProtocolList = new ConcurrentHashMap<>();

    public WebProtocolHandler() {
        setProtocol("intent", "", new IntentSchemeHandler());
        setProtocol("market", "", new MarketSchemeHandler());
    }

    public String makeKey(String scheme, String host) {
        return (scheme + "://" + (host == null ? "" : host)).toLowerCase(Locale.ROOT);
    }

    /**
     * Builds a fresh instance, which already holds the default intent and market handlers, then
     * adds the parceled entries on top; a parceled entry with the same key replaces a default.
     */
    public static Parcelable.Creator<WebProtocolHandler> CREATOR
            = new Parcelable.Creator<WebProtocolHandler>() {
        @Override
        public WebProtocolHandler createFromParcel(Parcel in) {
            final WebProtocolHandler params = new WebProtocolHandler();
            params.readFromParcel(in);
            return params;
        }

        @Override
        public WebProtocolHandler[] newArray(int size) {
            return new WebProtocolHandler[size];
        }
    };

    /**
     * Expects the Bundle layout written by writeToParcel; this class's loader is used to unmarshal
     * the handler objects.
     */
    public void readFromParcel(Parcel in) {
        final Bundle b = in.readBundle(WebProtocolHandler.class.getClassLoader());
        final Set<String> keys = b.keySet();

        for (String key : keys) {
            mWebProtocolList.put(key, (CustomSchemeHandler) b.getParcelable(key));
        }
    }

    public void removeProtocol(String scheme, String host) {
        String key = makeKey(scheme, host);
        mWebProtocolList.remove(key);
    }

    public void setProtocol(String scheme, String host, @NonNull CustomSchemeHandler protocolHandler) {
        String key = makeKey(scheme, host);
        mWebProtocolList.put(key, protocolHandler);
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme()");

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Look up a handler by scheme alone first, then by scheme and authority.
        Uri uri = Uri.parse(url);
        String key = makeKey(uri.getScheme(), null);
        CustomSchemeHandler handler = mWebProtocolList.get(key);
        if (handler == null) {
            key = makeKey(uri.getScheme(), uri.getAuthority());
            handler = mWebProtocolList.get(key);
        }
        Logger.v(TAG, "key: " + key);

        if (handler != null) {
            // The matched handler decides the result; when no key matches, false is returned.
            return handler.shouldHandleCustomScheme(activity, webView, url);
        } else {
            Logger.v(TAG, "Not found protocol");
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each handler is stored as a Parcelable under its key, so every registered handler must
     * survive parceling for readFromParcel to rebuild the map.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        final Set<String> keys = mWebProtocolList.keySet();
        final Bundle b = new Bundle();

        for (String key : keys) {
            final CustomSchemeHandler item = mWebProtocolList.get(key);
            b.putParcelable(key, item);
        }

        out.writeBundle(b);
    }
}
