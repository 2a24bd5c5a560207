/*
 * Binds the activity_web_popup layout to a holder for its back and close buttons, navigation bar,
 * title text and WebView. Its root is a RelativeLayout and its webview_parent is a LinearLayout,
 * and it has no navigation_bar_parent. Both inflate methods inflate unattached, optionally add the
 * view to a parent, and delegate to bind. bind checks eight child IDs in order and throws a
 * NullPointerException naming the first one it cannot find; the root is cast and stored as both
 * rootView and rootLayout.
 */
package com.pridalio.android.gamebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
public final class WebPopupBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same view as rootLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout backButton;

    @NonNull
    public final ImageView backButtonImage;

    @NonNull
    public final RelativeLayout closeButton;

    @NonNull
    public final ImageView closeButtonImage;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout navigationBar;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final WebView webView;

    @NonNull
    public final LinearLayout webviewParent;

    /**
     * Private; bind is the only caller and passes only views it has already checked.
     */
    private WebPopupBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout backButton,
            @NonNull ImageView backButtonImage, @NonNull RelativeLayout closeButton,
            @NonNull ImageView closeButtonImage, @NonNull RelativeLayout rootLayout,
            @NonNull RelativeLayout navigationBar, @NonNull TextView titleView,
            @NonNull WebView webView, @NonNull LinearLayout webviewParent) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.backButtonImage = backButtonImage;
        this.closeButton = closeButton;
        this.closeButtonImage = closeButtonImage;
        this.rootLayout = rootLayout;
        this.navigationBar = navigationBar;
        this.titleView = titleView;
        this.webView = webView;
        this.webviewParent = webviewParent;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attaching; the caller places the returned root itself.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static WebPopupBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is never attached by the inflater; the explicit addView below does it, and
        // throws NullPointerException if attachToParent is true while parent is null.
        View view = inflater.inflate(R.layout.activity_web_popup, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WebPopupBinding bind(@NonNull View rootView) {
        // On the first missing view, break out and throw with its resource name.
        int id;
        missingId: {
            // id is updated before every lookup, so the code after the labelled block reports
            // exactly the lookup that failed; changing the order changes which view is reported
            // first.
            id = R.id.back_button;
            // findChildViewById searches the views below rootView; a view with this ID but of
            // another type fails this cast with ClassCastException.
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

            // The root is cast, not searched for, so a root that is not a RelativeLayout throws
            // ClassCastException here.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.navigation_bar;
            RelativeLayout navigationBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (navigationBar == null) {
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
            // Unlike the browser and member login layouts, this layout requires webview_parent to
            // be a LinearLayout.
            LinearLayout webviewParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (webviewParent == null) {
                break missingId;
            }

            // Reached only when all eight lookups found their views.
            return new WebPopupBinding((RelativeLayout) rootView, backButton, backButtonImage,
                    closeButton, closeButtonImage, rootLayout, navigationBar, titleView, webView,
                    webviewParent);
        }
        // Only a break leads here; getResourceName gives the package:type/name form of the failed
        // ID for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
