package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

/**
 * gamebase://termsclose closes the terms web view when no caller handles the scheme itself.
 */
public class TermsCloseProtocol implements CustomSchemeHandler {
    private static final String TAG = "TermsCloseProtocol";

    public static final Parcelable.Creator<TermsCloseProtocol> CREATOR = new Parcelable.Creator<TermsCloseProtocol>() {
        @Override
        public TermsCloseProtocol createFromParcel(Parcel source) {
            return new TermsCloseProtocol();
        }

        @Override
        public TermsCloseProtocol[] newArray(int size) {
            return new TermsCloseProtocol[size];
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
