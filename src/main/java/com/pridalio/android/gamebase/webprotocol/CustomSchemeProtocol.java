package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

/**
 * A scheme from the shared ignored-scheme list (resource file or launching): the web view neither loads nor opens it.
 */
public class CustomSchemeProtocol implements CustomSchemeHandler {
    private static final String TAG = "CustomSchemeProtocol";

    public static final Parcelable.Creator<CustomSchemeProtocol> CREATOR = new Parcelable.Creator<CustomSchemeProtocol>() {
        @Override
        public CustomSchemeProtocol createFromParcel(Parcel source) {
            return new CustomSchemeProtocol();
        }

        @Override
        public CustomSchemeProtocol[] newArray(int size) {
            return new CustomSchemeProtocol[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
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
