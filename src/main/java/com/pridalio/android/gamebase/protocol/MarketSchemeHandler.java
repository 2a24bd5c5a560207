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
 * market:// links go to the app store through an ACTION_VIEW intent.
 */
public class MarketSchemeHandler implements CustomSchemeHandler {
    private static final String TAG = "MarketSchemeHandler";

    public static final Parcelable.Creator<MarketSchemeHandler> CREATOR = new Parcelable.Creator<MarketSchemeHandler>() {
        @Override
        public MarketSchemeHandler createFromParcel(Parcel source) {
            return new MarketSchemeHandler();
        }

        @Override
        public MarketSchemeHandler[] newArray(int size) {
            return new MarketSchemeHandler[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.w(TAG, "Cannot open " + url + " : " + e.getMessage());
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
