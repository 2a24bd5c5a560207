package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

/**
 * gamebase://goback goes back one page in the web view history, when there is one.
 */
public class GoBackProtocol implements CustomSchemeHandler {
    private static final String TAG = "GoBackProtocol";

    public static final Parcelable.Creator<GoBackProtocol> CREATOR = new Parcelable.Creator<GoBackProtocol>() {
        @Override
        public GoBackProtocol createFromParcel(Parcel source) {
            return new GoBackProtocol();
        }

        @Override
        public GoBackProtocol[] newArray(int size) {
            return new GoBackProtocol[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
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
