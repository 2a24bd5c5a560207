package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import android.content.Intent;
import android.net.Uri;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

/**
 * onestore:// links go to the ONE store app through an ACTION_VIEW intent; without it the link is dropped.
 */
public class OneStoreProtocol implements CustomSchemeHandler {
    private static final String TAG = "OneStoreProtocol";

    public static final Parcelable.Creator<OneStoreProtocol> CREATOR = new Parcelable.Creator<OneStoreProtocol>() {
        @Override
        public OneStoreProtocol createFromParcel(Parcel source) {
            return new OneStoreProtocol();
        }

        @Override
        public OneStoreProtocol[] newArray(int size) {
            return new OneStoreProtocol[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
        if (activity == null) {
            return true;
        }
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
