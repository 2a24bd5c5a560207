package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.protocol.MaintenanceProtocol;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.webview2.WebViewIntent;
import com.pridalio.android.gamebase.webview.WebViewActivity;

import app.util.PackageCompatKt;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only one pending request. Each show call overwrites the stored request code and close
 * callback.
 */
final class MaintenancePage {

    /** An interface for callback when the maintenance page is closed. */
    public interface MaintenanceCloseCallback {
        /** Action performed when the maintenance page is closed. */
        void onClosed();
    }

    /**
     * The holder class to get the maintenance detail URL.
     */
    private static class DetailUrlHolder {

        /**
         * Constructor
         *
         * @param context The context.
         */
        public DetailUrlHolder(@NonNull Context context) {
            // Reads an optional override URL from the app manifest meta-data. A missing package or
            // missing meta-data leaves detailUrl null, so hasDetailUrl returns false.
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    BaseBundle metaData = PackageCompatKt.getApplicationInfoCompat(
                        pm, context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    if (metaData != null) {
                        detailUrl = metaData.getString("com.gamebase.maintenance.detail.url");
                    }
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                nnfe.printStackTrace();
            }
        }

        /**
         * Returns the maintenance detail URL.
         */
        public String getDetailUrl() {
            return detailUrl;
        }

        /**
         * Returns 'true' if the maintenance detail URL is not empty.
         */
        public boolean hasDetailUrl() {
            return !TextUtils.isEmpty(detailUrl);
        }

        private String detailUrl;
    }

    private int requestCode;

    private MaintenanceCloseCallback closeCallback;

    /**
     * Notifies that the maintenance is closed.
     */
    private void notifyClosed() {
        Logger.d("MaintenancePage", "Closed popup");
        // The callback is cleared after it runs, so it fires at most once per show call.
        if (closeCallback != null) {
            closeCallback.onClosed();
            closeCallback = null;
        }
    }

    /**
     * Displays the maintenance detail page as an external view.
     *
     * @param activity The activity.
     * @param detailUrl The URL of the page in which the maintenance detail is available.
     */
    private void showExternalDetailView(@NonNull Activity activity, @NonNull String detailUrl) {
        Logger.d("MaintenancePage", "showDetailExternalView()");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(detailUrl));

        // The result comes back through onActivityResult, which fires the close callback.
        activity.startActivityForResult(intent, this.requestCode);
    }

    /**
     * Displays the maintenance detail page.
     *
     * @param activity The activity.
     * @param message The message which contains the maintenance information.
     * @param detailUrl The URL of the page in which the maintenance detail is available.
     * @param maintenanceInfo The maintenance information.
     */
    private void showDetailWebView(
        @NonNull Activity activity,
        @NonNull String message,
        @NonNull String detailUrl,
        @NonNull LaunchingMaintenanceInfo maintenanceInfo
    ) {
        Logger.d("MaintenancePage", "showDetailWebView()");

        MaintenanceProtocol maintenanceProtocol = new MaintenanceProtocol(
            message,
            maintenanceInfo.getMessage(),
            maintenanceInfo.getBeginDate(),
            maintenanceInfo.getEndDate(),
            maintenanceInfo.getTimezone(),
            maintenanceInfo.getLocalBeginDate(),
            maintenanceInfo.getLocalEndDate(),
            maintenanceInfo.getPageTypeCode(),
            maintenanceInfo.isHideDate());
        WebProtocolHandler webProtocolHandler = new WebProtocolHandler();
        // Lets the loaded page request the maintenance data through the "gamebase" scheme and the
        // "getMaintenanceInfo" action.
        webProtocolHandler.setProtocol("gamebase", "getMaintenanceInfo", maintenanceProtocol);
        String body = maintenanceInfo.getMessage();

        String noticeTitle =
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("launching_maintenance_title");

        WebViewIntent webViewBuilder = new WebViewIntent(activity, WebViewActivity.class);
        webViewBuilder.setWebProtocols(webProtocolHandler);
        webViewBuilder.setUrl(detailUrl);
        webViewBuilder.setHtmlString(body);
        webViewBuilder.setPageTypeCode(maintenanceInfo.getPageTypeCode());
        webViewBuilder.setNavigationBarVisible(false);
        webViewBuilder.setTitleText(noticeTitle);
        webViewBuilder.setDebugMode(Gamebase.isDebugMode());
        activity.startActivityForResult(webViewBuilder, requestCode);
    }

    /**
     * Returns 'true' if the asset source file with a given name is found.
     *
     * @param context The context.
     * @param name The name of the asset source file to be found.
     * @param logException Whether to print the stack trace of an exception
     */
    private boolean assetExists(Context context, String name, boolean logException) {
        // Returns true only if the asset opens. The stream is closed right away, and a failure
        // while closing still counts as found.
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(name);
        } catch (IOException e) {
            if (logException) {
                e.printStackTrace();
            }
            return false;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                if (logException) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * This method needs to be called in the onActivityResult event of the activity.
     *
     * @param requestCode Activity's request code.
     * @param resultCode Whether the result was successful, not successful, canceled, etc.
     * @param data The intent data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored and leave the callback pending.
        if (requestCode == this.requestCode) {
            Logger.d("MaintenancePage",
                "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            notifyClosed();
        }
    }

    /**
     * Displays the maintenance details.
     *
     * @param activity The activity.
     * @param message The maintenance information.
     * @param maintenanceInfo The maintenance details.
     * @param closeCallback Callback for maintenance close.
     * @param requestCode Request code.
     */
    public void show(
        @NonNull Activity activity,
        @NonNull String message,
        @NonNull LaunchingMaintenanceInfo maintenanceInfo,
        @Nullable MaintenanceCloseCallback closeCallback,
        int requestCode) {

        Logger.d("MaintenancePage", "show()");

        String detailUrl = maintenanceInfo.getUrl();
        Logger.i("MaintenancePage", "url: " + detailUrl);

        // These are stored before launching so the result can be matched. A callback from an
        // earlier call that has not fired yet is replaced and never runs.
        this.closeCallback = closeCallback;
        this.requestCode = requestCode;

        String pageTypeCode = maintenanceInfo.getPageTypeCode();
        // "URL" and "URL_PARAM" (matched case-insensitively) open the maintenance URL outside the
        // app. Every other type uses the in-app web view.
        if (pageTypeCode.equalsIgnoreCase("URL") || pageTypeCode.equalsIgnoreCase("URL_PARAM")) {
            showExternalDetailView(activity, detailUrl);
        } else {
            // Fallback order: the manifest meta-data URL, then the app's own asset, then the
            // bundled default page.
            DetailUrlHolder detailUrlHolder = new DetailUrlHolder(activity);
            if (detailUrlHolder.hasDetailUrl()) {
                detailUrl = detailUrlHolder.getDetailUrl();
            } else if (assetExists(activity.getApplicationContext(), "Gamebase/gamebase-maintenance.html", false)) {
                detailUrl = "file:///android_asset/Gamebase/gamebase-maintenance.html";
            } else {
                detailUrl = "file:///android_asset/Gamebase/html/maintenance/default-gamebase-maintenance.html";
            }

            showDetailWebView(activity, message, detailUrl, maintenanceInfo);
        }
    }
}
