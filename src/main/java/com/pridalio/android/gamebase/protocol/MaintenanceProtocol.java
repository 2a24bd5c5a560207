/*
 * Supplies maintenance details to a WebView page. An instance carries the notice texts, start and
 * end instants and a hide-date flag, and moves between components as a Parcelable backed by one
 * Bundle. When the page calls the custom scheme URL, it formats the start and end instants for the
 * display language and invokes the page's JavaScript callback with them. The two message texts are
 * escaped before going into the script string, and the script's result is passed to logError.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.webview.CustomSchemeHandler;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MaintenanceProtocol implements CustomSchemeHandler {
    public static final String TAG = "MaintenanceProtocol";
    public static final String MODULE_NAME = "gamebase";
    public static final String METHOD_NAME = "getMaintenanceInfo";

    /**
     * Reads back the single Bundle from writeToParcel; a missing string key gives null, a missing
     * long 0 and a missing boolean false, so the keys must stay in step with writeToParcel.
     */
    public static Parcelable.Creator<MaintenanceProtocol> CREATOR = new Parcelable.Creator<MaintenanceProtocol>() {
        @Override
        public MaintenanceProtocol createFromParcel(Parcel source) {
            Bundle bundle = source.readBundle(MaintenanceProtocol.class.getClassLoader());
            return new MaintenanceProtocol(
                    bundle.getString("message")
                    , bundle.getString("detail_message")
                    , bundle.getString("begin_date")
                    , bundle.getString("end_date")
                    , bundle.getString("time_zone")
                    , bundle.getLong("local_begin_date")
                    , bundle.getLong("local_end_date")
                    , bundle.getString("page_type_code")
                    , bundle.getBoolean("hide_date")
            );
        }

        @Override
        public MaintenanceProtocol[] newArray(int size) {
            return new MaintenanceProtocol[size];
        }
    };
    private final String message;
    private final String detailMessage;
    private final String beginDate;
    private final String endDate;
    private final String timeZone;
    /**
     * Epoch milliseconds from which the dates shown to the page are built; the beginDate, endDate
     * and timeZone strings travel only through the parcel and are not passed to the script.
     */
    private final long localBeginDate;
    private final long localEndDate;
    private final String pageTypeCode;
    private final boolean hideDate;

    public MaintenanceProtocol(String message, String detailMessage, String beginDate, String endDate, String timeZone,
                               long localBeginDate, long localEndDate, String pageTypeCode, boolean hideDate) {
        this.message = message;
        this.detailMessage = detailMessage;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
        this.localBeginDate = localBeginDate;
        this.localEndDate = localEndDate;
        this.pageTypeCode = pageTypeCode;
        this.hideDate = hideDate;
    }

    /**
     * Gets the script's result value from evaluateJavascript and writes it to the error log,
     * whatever its content.
     */
    private static void logError(String error) {
        Logger.e(TAG, error);
    }

    /**
     * Fits a value inside a double-quoted JavaScript literal: backslashes are doubled first so the
     * ones added for quotes and line breaks aren't doubled again, e.g. a"b becomes a\"b; U+2028
     * and U+2029 are escaped too, as JavaScript source can treat them as line terminators.
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public boolean shouldHandleCustomScheme(@SuppressWarnings("unused") Activity activity, WebView webView, String url) {
        String callback = Uri.parse(url).getQueryParameter("callback");
        // Starts from the device default locale; a non-empty display language code such as ko
        // replaces it with new Locale("ko"), and any exception while reading it keeps the default.
        Locale locale = java.util.Locale.getDefault();
        try {
            String displayLanguageCode = GamebaseSystemInfo.getInstance().getDisplayLanguageCode();
            if (!StringUtil.isNullOrEmpty(displayLanguageCode)) {
                locale = new Locale(displayLanguageCode);
            }
        } catch (Exception e) {
            // Do nothing.
        }

        // These read the long fields; the same-named local strings declared below shadow those
        // fields only from their declaration on.
        Date beginDate = new Date(localBeginDate);
        Date endDate = new Date(localEndDate);

        // MEDIUM yields the date alone and LONG the time with its zone, both in the chosen locale
        // and the default time zone.
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.LONG, locale);

        String localBeginDate = dateFormatter.format(beginDate);
        String localBeginTime = timeFormatter.format(beginDate);
        String localEndDate = dateFormatter.format(endDate);
        String localEndTime = timeFormatter.format(endDate);

        // With no callback nothing is sent to the page, yet the URL still counts as handled.
        if (TextUtils.isEmpty(callback)) {
            Logger.w(TAG, "Maintenance callback parameter is empty.");
            return true;
        }

        // Argument order seen by the page: message, begin date, begin time, end date, end time,
        // detail message, an empty string, then hideDate unquoted so it arrives as the boolean
        // true or false; only the two message texts pass through escapeJs.
        String functionName = "javascript:" + callback + "(\"" + escapeJs(message) + "\", \"" + localBeginDate + "\", \"" + localBeginTime + "\", \"" + localEndDate + "\", \"" + localEndTime + "\", \"" +
                escapeJs(detailMessage) + "\", \"" + "" + "\", " + hideDate + ")";
        Logger.d(TAG, "call " + functionName);
        // Runs asynchronously; logError receives the result later.
        webView.evaluateJavascript(functionName, MaintenanceProtocol::logError);

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All fields go into one Bundle whose keys are the contract with CREATOR.
     */
    @Override
    public void writeToParcel(@SuppressWarnings("NullableProblems") Parcel dest, int flags) {
        Bundle bundle = new Bundle();

        bundle.putString("message", message);
        bundle.putString("detail_message", detailMessage);
        bundle.putString("begin_date", beginDate);
        bundle.putString("end_date", endDate);
        bundle.putString("time_zone", timeZone);
        bundle.putLong("local_begin_date", localBeginDate);
        bundle.putLong("local_end_date", localEndDate);
        bundle.putString("page_type_code", pageTypeCode);
        bundle.putBoolean("hide_date", hideDate);

        dest.writeBundle(bundle);
    }
}
