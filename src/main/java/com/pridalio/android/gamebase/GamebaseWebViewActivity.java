/*
 * Web view screen that extends the shared WebViewActivity with SDK behavior. It can be closed from
 * elsewhere in the app by a broadcast carrying a result code. When the web renderer crashes, it
 * reports the crash and finishes. It routes URLs through WebViewStaticWrapper and shows a
 * localized dialog on certificate errors. The close receiver is registered on the application
 * context in onCreate and removed from it in onDestroy, so the two methods work as a pair.
 */
package com.pridalio.android.gamebase;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.webview.WebViewActivity;
import com.pridalio.android.gamebase.webview2.WebViewUtilKt;

import java.util.Map;

public class GamebaseWebViewActivity extends WebViewActivity {
    protected final BroadcastReceiver closeWebViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra, or a failure while reading the intent, closes with -1.
            int resultCode = -1;
            try {
                resultCode = intent.getIntExtra("broadcast_close_webview_result_code", -1);
            } catch (Exception e) {
            }

            GamebaseWebViewActivity.this.closeWithResult(resultCode);
        }
    };

    private static void proceedSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
        if (handler != null) {
            handler.proceed();
        }
    }

    private void reportRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Logger.w("GamebaseWebViewActivity",
                "WebViewActivity finished due to unexpected native crash");

        // Crash details are gathered before finishing. The URL is taken from the view when there
        // is one, and the report is skipped when no internal report object is available.
        Map<String, Object> details = WebViewUtilKt.getRenderProcessGoneInfo(view, detail);
        GamebaseInternalReport report = GamebaseInternalReportKt.getInternalReport(getApplicationContext());
        if (report != null) {
            report.reportNativeForceClose((view != null) ? view.getUrl() : null, details);
        }

        // Skips a second finish when the activity is already closing.
        if (isFinishing() == false) {
            finish();
        }
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.O)
    protected boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true tells the WebView that the renderer loss was handled, so the app process
        // is not killed. The report and finish are posted to the UI thread.
        runOnUiThread(() -> reportRenderProcessGone(view, detail));

        return true;
    }

    @Override
    protected boolean shouldHandleUrl(String url) {
        // The decision rests on WebViewStaticWrapper alone, and handleUrl loads through the same
        // wrapper.
        return WebViewStaticWrapper.isUrlSupported(url);
    }

    @Override
    protected void handleUrl(WebView view, String url) {
        WebViewStaticWrapper.loadUrl(view, url);
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it. Older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(
                    closeWebViewReceiver,
                    new IntentFilter("broadcast_receiver_intent_filter_close_webview"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(
                    closeWebViewReceiver,
                    new IntentFilter("broadcast_receiver_intent_filter_close_webview"));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // An exception, such as the one thrown when the receiver is not registered, is ignored so
        // that super.onDestroy always runs.
        try {
            // Registered on the application context, so it must be unregistered there too
            getApplicationContext().unregisterReceiver(closeWebViewReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    protected void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // All four texts come from getGamebaseLanguage, which supplies a default language object
        // if initialize has not run.
        SimpleAlertDialog.show(
                this,
                R.style.GamebaseTheme_Dialog,
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_title"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_message"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_continue_button"),
                (dialog, which) -> proceedSslError(handler, dialog, which),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_negative_button"),
                null,
                null,
                false);
    }
}
