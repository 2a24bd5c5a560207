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
import org.json.JSONObject;

/**
 * gamebase://getuserid?callback=NAME calls the page's JavaScript function NAME with the logged-in user id.
 */
public class GetUserIdProtocol implements CustomSchemeHandler {
    private static final String TAG = "GetUserIdProtocol";

    public static final Parcelable.Creator<GetUserIdProtocol> CREATOR = new Parcelable.Creator<GetUserIdProtocol>() {
        @Override
        public GetUserIdProtocol createFromParcel(Parcel source) {
            return new GetUserIdProtocol();
        }

        @Override
        public GetUserIdProtocol[] newArray(int size) {
            return new GetUserIdProtocol[size];
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme(" + url + ")");
        String callback = Uri.parse(url).getQueryParameter("callback");
        // The callback must be a function name (a.b.c), as it is run as script.
        if (TextUtils.isEmpty(callback) || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            Logger.w(TAG, "getuserid callback parameter is empty or not a function name.");
            return true;
        }
        String userId = Gamebase.getUserID();
        String function = "javascript:" + callback + "(" + JSONObject.quote(userId == null ? "" : userId) + ")";
        if (webView != null) {
            webView.evaluateJavascript(function, null);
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
