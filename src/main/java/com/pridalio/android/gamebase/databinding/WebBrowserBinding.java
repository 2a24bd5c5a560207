/*
 * Binds the activity_web_browser layout to a holder for its back and close buttons with their
 * images, the navigation bar, the title text and the WebView. The two inflate methods create the
 * view tree unattached, add it to a parent if requested, and delegate to bind. bind resolves nine
 * child IDs in a fixed sequence. The first one that is not found aborts the sequence and is
 * reported by resource name in a NullPointerException. The LinearLayout root is not looked up by
 * ID but cast, and is kept as both rootView and rootLayout.
 */
package com.pridalio.android.gamebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridalio.android.gamebase.R;

/**
 * Object used for binding resources with android attribute
 */
public final class WebBrowserBinding implements ViewBinding {
    /**
     * Backs getRoot and refers to the same view as rootLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout backButton;

    @NonNull
    public final ImageView backButtonImage;

    @NonNull
    public final RelativeLayout closeButton;

    @NonNull
    public final ImageView closeButtonImage;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RelativeLayout navigationBar;

    @NonNull
    public final FrameLayout navigationBarParent;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final WebView webView;

    @NonNull
    public final FrameLayout webviewParent;

    /**
     * Only bind calls this, so every field is non-null once construction finishes.
     */
    private WebBrowserBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout backButton,
            @NonNull ImageView backButtonImage, @NonNull RelativeLayout closeButton,
            @NonNull ImageView closeButtonImage, @NonNull LinearLayout rootLayout,
            @NonNull RelativeLayout navigationBar, @NonNull FrameLayout navigationBarParent,
            @NonNull TextView titleView, @NonNull WebView webView,
            @NonNull FrameLayout webviewParent) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.backButtonImage = backButtonImage;
        this.closeButton = closeButton;
        this.closeButtonImage = closeButtonImage;
        this.rootLayout = rootLayout;
        this.navigationBar = navigationBar;
        this.navigationBarParent = navigationBarParent;
        this.titleView = titleView;
        this.webView = webView;
        this.webviewParent = webviewParent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root gets no layout parameters
        // from a parent here.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static WebBrowserBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching the view so that addView below is the single
        // attach point; attachToParent true with a null parent throws NullPointerException there.
        View view = inflater.inflate(R.layout.activity_web_browser, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WebBrowserBinding bind(@NonNull View rootView) {
        // On the first missing view, break out and throw with its resource name.
        int id;
        missingId: {
            // Each step stores its ID in id before the lookup, so the break target can report
            // which view was missing; with both button images absent, for example,
            // back_button_image is reported, because it is checked first.
            id = R.id.back_button;
            // The lookup covers views below rootView; a match of the wrong widget type throws
            // ClassCastException from this cast.
            RelativeLayout backButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.back_button_image;
            ImageView backButtonImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButtonImage == null) {
                break missingId;
            }

            id = R.id.close_button;
            RelativeLayout closeButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.close_button_image;
            ImageView closeButtonImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeButtonImage == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails here with ClassCastException instead of the
            // missing-view error.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.navigation_bar;
            RelativeLayout navigationBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (navigationBar == null) {
                break missingId;
            }

            id = R.id.navigation_bar_parent;
            FrameLayout navigationBarParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (navigationBarParent == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.webview;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.webview_parent;
            FrameLayout webviewParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (webviewParent == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeed.
            return new WebBrowserBinding((LinearLayout) rootView, backButton, backButtonImage,
                    closeButton, closeButtonImage, rootLayout, navigationBar, navigationBarParent,
                    titleView, webView, webviewParent);
        }
        // Reached only by a break; id still holds the failed lookup, and getResourceName renders
        // it as package:type/name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
