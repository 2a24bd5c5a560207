package com.pridalio.android.gamebase.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.activity.SimplePermissionsActivity;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.databinding.WebBrowserBinding;
import com.pridalio.android.gamebase.upload.FileUploaderFactory;
import com.pridalio.android.gamebase.upload.PermissionRequester;
import com.pridalio.android.gamebase.webview.uploader.FileUploader;
import com.pridalio.android.gamebase.webview2.WebViewUtilKt;
import com.pridalio.android.gamebase.webview2.WebViewIntent;

/**
 * The full-screen web view screen. Everything it shows comes from the extras of its
 * {@link WebViewIntent}: the URL (or HTML), the navigation bar, the back key action and the
 * custom-scheme protocols. A URL is offered first to {@link #shouldHandleUrl(String)} /
 * {@link #handleUrl(WebView, String)} (the subclass's own schemes), then to the protocols; plain
 * http(s) pages load in place. The screen ends through {@link #closeWithResult(int)}.
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";

    /** Told when a file upload started from the page has ended, with or without files. */
    public interface UploadListener {
        void onUploadFinished();
    }

    /** Told when an upload cannot go on because a permission or a device feature is missing. */
    public interface PermissionErrorListener {
        void onPermissionError(String permission);
    }

    protected WebViewIntent webViewIntent;
    protected WebBrowserBinding binding;
    @Nullable
    protected WebProtocolHandler protocolHandler;
    @Nullable
    private ValueCallback<Uri[]> filePathCallback;
    @Nullable
    private FileUploader fileUploader;

    protected boolean shouldHandleUrl(String url) {
        return false;
    }

    protected void handleUrl(WebView view, String url) {
    }

    /** The page's SSL error: by default the load is cancelled. */
    protected void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /** The renderer died: return true when handled, false lets the system end the app. */
    protected boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }

    public void closeWithResult(int resultCode) {
        setResult(resultCode);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewIntent = new WebViewIntent(getIntent());
        protocolHandler = webViewIntent.getWebProtocols();

        int orientation = webViewIntent.getScreenOrientation(0);
        if (orientation != 0) {
            setRequestedOrientation(orientation);
        }

        binding = WebBrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupNavigationBar();
        setupWebView(binding.webView);
        load(binding.webView);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setupNavigationBar() {
        if (!webViewIntent.isNavigationBarVisible()) {
            binding.navigationBarParent.setVisibility(View.GONE);
            return;
        }
        int height = webViewIntent.getNavigationBarHeight(-1);
        if (height > 0) {
            ViewGroup.LayoutParams params = binding.navigationBar.getLayoutParams();
            params.height = dpToPx(height);
            binding.navigationBar.setLayoutParams(params);
        }
        int barColor = webViewIntent.getNavigationBarColor(Integer.MIN_VALUE);
        if (barColor != Integer.MIN_VALUE) {
            binding.navigationBar.setBackgroundColor(barColor);
        }
        binding.titleView.setTextColor(webViewIntent.getNavigationBarTitleColor(Color.WHITE));
        if (webViewIntent.getTitleText() != null) {
            binding.titleView.setText(webViewIntent.getTitleText());
        }

        binding.backButtonImage.setImageResource(webViewIntent.getBackButtonImageResource());
        binding.closeButtonImage.setImageResource(webViewIntent.getCloseButtonImageResource());
        int iconTint = webViewIntent.getNavigationBarIconTintColor(Integer.MIN_VALUE);
        if (iconTint != Integer.MIN_VALUE) {
            binding.backButtonImage.setColorFilter(iconTint);
            binding.closeButtonImage.setColorFilter(iconTint);
        }
        binding.backButton.setVisibility(webViewIntent.isBackButtonVisible(true) ? View.VISIBLE : View.INVISIBLE);
        binding.backButton.setOnClickListener(v -> {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack();
            }
        });
        binding.closeButton.setOnClickListener(v -> closeWithResult(RESULT_OK));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (webViewIntent.isFixedFontSize()) {
            settings.setTextZoom(100);
        }
        webView.setBackgroundColor(webViewIntent.getBackgroundColor());
        if (webViewIntent.isDebugMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewIntent.getTitleText() == null && view.getTitle() != null) {
                    binding.titleView.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                WebViewActivity.this.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return WebViewActivity.this.onRenderProcessGone(view, detail);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return showFileChooser(callback, params);
            }
        });
    }

    private void load(WebView webView) {
        String html = webViewIntent.getHtmlString();
        if (html != null) {
            webView.loadDataWithBaseURL(webViewIntent.getUrl(), html, "text/html", "utf-8", null);
        } else if (webViewIntent.getUrl() != null) {
            webView.loadUrl(webViewIntent.getUrl());
        }
    }

    /**
     * @return true when the URL was taken care of here and must not load in the web view
     */
    protected boolean overrideUrlLoading(WebView view, String url) {
        Logger.d(TAG, "shouldOverrideUrlLoading(" + url + ")");
        if (url == null) {
            return false;
        }
        if (shouldHandleUrl(url)) {
            handleUrl(view, url);
            return true;
        }
        if (protocolHandler != null && protocolHandler.shouldHandleCustomScheme(this, view, url)) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("about") || scheme.equalsIgnoreCase("data")) {
            return false;
        }
        // Any other scheme (tel:, mailto:, an app's own scheme) goes to the app that takes it.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "No activity for " + url);
        }
        return true;
    }

    /**
     * The page's file input: an uploader fit for its accept types (camera, media or storage) picks
     * the files; its pickers and permission request answer in {@link #onActivityResult}.
     */
    private boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            fileUploader = FileUploaderFactory.Companion.createFileUploader(this, params,
                    () -> filePathCallback = null,
                    permission -> WebViewUtilKt.showPermissionDeniedDialog(this, permission));
            fileUploader.upload(this, callback, params);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "Cannot open file chooser : " + e.getMessage());
            filePathCallback = null;
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fileUploader != null) {
            if (requestCode == PermissionRequester.REQUEST_CODE) {
                String[] permissions = data != null ? data.getStringArrayExtra(SimplePermissionsActivity.PERMISSIONS) : null;
                int[] grantResults = data != null ? data.getIntArrayExtra(SimplePermissionsActivity.GRANT_RESULTS) : null;
                fileUploader.onRequestPermissionsResult(this, requestCode,
                        permissions != null ? permissions : new String[0], grantResults != null ? grantResults : new int[0]);
                return;
            }
            if (filePathCallback != null) {
                fileUploader.onActivityResult(requestCode, resultCode, data, filePathCallback);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webViewIntent.isReloadOnRotate() && binding != null) {
            binding.webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        switch (webViewIntent.getBackKeyAction()) {
            case IGNORE:
                return;
            case ALWAYS_CLOSE:
                closeWithResult(RESULT_OK);
                return;
            case GO_BACK_OR_CLOSE:
            default:
                if (binding != null && binding.webView.canGoBack()) {
                    binding.webView.goBack();
                } else {
                    closeWithResult(RESULT_OK);
                }
        }
    }

    @Override
    protected void onDestroy() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (fileUploader != null) {
            fileUploader.onDismiss(this);
        }
        if (binding != null) {
            binding.webView.destroy();
        }
        super.onDestroy();
    }
}
