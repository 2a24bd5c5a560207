package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

/**
 * gamebase://opencontact opens the 1:1 contact page with the default configuration.
 */
public class OpenContactProtocol implements CustomSchemeHandler {
    private static final String TAG = "OpenContactProtocol";

    public static final Parcelable.Creator<OpenContactProtocol> CREATOR = new Parcelable.Creator<OpenContactProtocol>() {
        @Override
        public OpenContactProtocol createFromParcel(Parcel source) {
            return new OpenContactProtocol();
        }

        @Override
        public OpenContactProtocol[] newArray(int size) {
            return new OpenContactProtocol[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
        if (activity != null) {
            Gamebase.Contact.openContact(activity, null);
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
