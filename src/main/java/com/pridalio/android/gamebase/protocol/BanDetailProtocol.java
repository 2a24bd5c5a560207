/*
 * Holds twelve ban-detail strings and passes them as arguments to a JavaScript function named by
 * the custom-scheme URL. shouldHandleCustomScheme reads the "callback" query parameter and checks
 * that it is a dotted identifier. It then builds a javascript: call with each field quoted in
 * constructor order and evaluates it in the WebView, logging the result. The object is also
 * Parcelable: writeToParcel packs the fields into one Bundle under fixed keys, and CREATOR reads
 * the same keys back, so the two key lists must stay in step.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

import org.json.JSONObject;

public class BanDetailProtocol implements CustomSchemeHandler {
    public static final String TAG = "BanDetailProtocol";
    public static final String MODULE_NAME = "gamebase";
    public static final String METHOD_NAME = "getBanInfo";
    
    public static Parcelable.Creator<BanDetailProtocol> CREATOR = new Parcelable.Creator<BanDetailProtocol>() {
        @Override
        public BanDetailProtocol createFromParcel(Parcel source) {
            // The whole object travels as a single Bundle, read with this class's loader; the keys
            // must match those written in writeToParcel.
            Bundle bundle = source.readBundle(BanDetailProtocol.class.getClassLoader());
            // Arguments follow the constructor's parameter order, and a key missing from the
            // Bundle gives a null field.
            return new BanDetailProtocol(
                    bundle.getString("title")
                    , bundle.getString("description")
                    , bundle.getString("user_id_label")
                    , bundle.getString("user_id")
                    , bundle.getString("reason_label")
                    , bundle.getString("reason")
                    , bundle.getString("date_label")
                    , bundle.getString("date")
                    , bundle.getString("detail")
                    , bundle.getString("cs_url_replace_text")
                    , bundle.getString("cs_url")
                    , bundle.getString("cs_email")
            );
        }

        @Override
        public BanDetailProtocol[] newArray(int size) {
            return new BanDetailProtocol[size];
        }
    };

    private final String title;
    private final String description;
    private final String userIdLabel;
    private final String userId;
    private final String reasonLabel;
    private final String reason;
    private final String dateLabel;
    private final String date;
    private final String detail;
    private final String csUrlReplaceText;
    private final String csUrl;
    private final String csEmail;

    public BanDetailProtocol(String title, String description, String userIdLabel, String userId,
                             String reasonLabel, String reason, String dateLabel, String date,
                             String detail, String csUrlReplaceText, String csUrl, String csEmail) {
        this.title = title;
        this.description = description;
        this.userIdLabel = userIdLabel;
        this.userId = userId;
        this.reasonLabel = reasonLabel;
        this.reason = reason;
        this.dateLabel = dateLabel;
        this.date = date;
        this.detail = detail;
        this.csUrlReplaceText = csUrlReplaceText;
        this.csUrl = csUrl;
        this.csEmail = csEmail;
    }

    private static String quote(String value) {
        // String.valueOf turns a null field into the text "null", so the script receives the
        // string "null" rather than JavaScript null; quote then wraps the value in double quotes
        // and escapes it, e.g. He said "hi" becomes "He said \"hi\"".
        return JSONObject.quote(String.valueOf(value));
    }

    private static void logEvaluateResult(String functionName, String result) {
        Logger.d(TAG, "evaluateJavascript(" + functionName + ", " + result +")");
    }

    @Override
    public boolean shouldHandleCustomScheme(@SuppressWarnings("unused") Activity activity, WebView webView, String url) {
        // For a URL ending in ?callback=app.onBan this yields app.onBan; without the parameter it
        // is null, which the check below rejects.
        String callback = Uri.parse(url).getQueryParameter("callback");

        // The callback must be a function name (a.b.c), as it is run as script.
        if (TextUtils.isEmpty(callback) || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            Logger.w(TAG, "BanInfo callback parameter is empty or not a function name.");
            // A rejected callback still returns true, so the URL counts as handled and no script
            // is run; e.g. "app.onBan" passes the pattern while "a();b" fails it.
            return true;
        }

        // Each value is passed as a quoted and escaped string literal.
        String functionName = "javascript:" + callback + "(" + quote(title) + ", " + quote(description) + ", " + quote(userIdLabel) + ", " + quote(userId) + ", " + quote(reasonLabel) + ", "
                + quote(reason) + ", " + quote(dateLabel) + ", " + quote(date) + ", " + quote(detail) + ", " + quote(csUrlReplaceText) + ", " + quote(csUrl) + ", " + quote(csEmail) + ")";
        Logger.d(TAG, "call " + functionName);
        // The lambda receives the value the called function returns, as a JSON string, and only
        // logs it.
        webView.evaluateJavascript(functionName, result -> logEvaluateResult(functionName, result));

        // Every path returns true, so this handler always claims the URL once it is called.
        return true;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("user_id_label", userIdLabel);
        bundle.putString("user_id", userId);
        bundle.putString("reason_label", reasonLabel);
        bundle.putString("reason", reason);
        bundle.putString("date_label", dateLabel);
        bundle.putString("date", date);
        bundle.putString("detail", detail);
        bundle.putString("cs_url_replace_text", csUrlReplaceText);
        bundle.putString("cs_url", csUrl);
        bundle.putString("cs_email", csEmail);

        // Everything is written as one Bundle, matching the single readBundle in CREATOR.
        dest.writeBundle(bundle);
    }
}
