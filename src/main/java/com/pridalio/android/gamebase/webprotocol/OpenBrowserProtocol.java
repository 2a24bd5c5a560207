package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import android.net.Uri;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

/**
 * gamebase://openbrowser?link=URL opens URL in the device browser.
 */
public class OpenBrowserProtocol implements CustomSchemeHandler {
    private static final String TAG = "OpenBrowserProtocol";

    public static final Parcelable.Creator<OpenBrowserProtocol> CREATOR = new Parcelable.Creator<OpenBrowserProtocol>() {
        @Override
        public OpenBrowserProtocol createFromParcel(Parcel source) {
            return new OpenBrowserProtocol();
        }

        @Override
        public OpenBrowserProtocol[] newArray(int size) {
            return new OpenBrowserProtocol[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
        String link = Uri.parse(url).getQueryParameter("link");
        if (TextUtils.isEmpty(link) || activity == null) {
            Logger.w(TAG, "openbrowser link parameter is empty.");
            return true;
        }
        Gamebase.WebView.openWebBrowser(activity, link);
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
