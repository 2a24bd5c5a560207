package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

/**
 * gamebase://dismiss closes the web view that loaded it.
 */
public class DismissProtocol implements CustomSchemeHandler {
    private static final String TAG = "DismissProtocol";

    public static final Parcelable.Creator<DismissProtocol> CREATOR = new Parcelable.Creator<DismissProtocol>() {
        @Override
        public DismissProtocol createFromParcel(Parcel source) {
            return new DismissProtocol();
        }

        @Override
        public DismissProtocol[] newArray(int size) {
            return new DismissProtocol[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
        if (activity != null) {
            Gamebase.WebView.closeWebView(activity);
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
