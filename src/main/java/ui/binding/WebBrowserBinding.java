/*
 * Binds the activity_web_browser layout, whose root must be a LinearLayout. The inflate overloads
 * inflate it and pass the view to bind. bind finds nine child views by id, including a back button
 * and a close button, each with an image, plus the navigation bar, title, web view and their
 * containers. Each view goes into a final public field. If any id is absent, bind throws before an
 * instance exists, so every field is non-null once construction succeeds.
 */
package ui.binding;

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

public final class WebBrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeLayout backButton;

  @NonNull
  public final ImageView backButtonImage;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

  /**
   * Holds the same object as root and the value of getRoot(); both are filled from the one cast
   * argument in bind.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final FrameLayout navigationBarParent;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout webViewParent;

  private WebBrowserBinding(@NonNull LinearLayout root, @NonNull RelativeLayout backButton,
      @NonNull ImageView backButtonImage, @NonNull RelativeLayout closeButton,
      @NonNull ImageView closeButtonImage, @NonNull LinearLayout rootView,
      @NonNull RelativeLayout navigationBar, @NonNull FrameLayout navigationBarParent,
      @NonNull TextView titleView, @NonNull WebView webView, @NonNull FrameLayout webViewParent) {
    this.root = root;
    this.backButton = backButton;
    this.backButtonImage = backButtonImage;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
    this.rootView = rootView;
    this.navigationBar = navigationBar;
    this.navigationBarParent = navigationBarParent;
    this.titleView = titleView;
    this.webView = webView;
    this.webViewParent = webViewParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the view comes back detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent only shape the layout params. The actual
    // addView below runs only when attachToParent is true, which keeps the two steps separate.
    View root = inflater.inflate(com.pridalio.android.gamebase.R.layout.activity_web_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebBrowserBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the view that was not found. If
    // back_button, the first lookup, is absent, the message names back_button and none of the
    // remaining eight ids are checked.
    missingId: {
      id = com.pridalio.android.gamebase.R.id.back_button;
      RelativeLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = com.pridalio.android.gamebase.R.id.back_button_image;
      ImageView backButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (backButtonImage == null) {
        break missingId;
      }

      id = com.pridalio.android.gamebase.R.id.close_button;
      RelativeLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = com.pridalio.android.gamebase.R.id.close_button_image;
      ImageView closeButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImage == null) {
        break missingId;
      }

      // The cast happens after the four button lookups. A root of the wrong type passes those
      // lookups and then throws ClassCastException here instead of the missing-id exception.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = com.pridalio.android.gamebase.R.id.navigation_bar;
      RelativeLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = com.pridalio.android.gamebase.R.id.navigation_bar_parent;
      FrameLayout navigationBarParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarParent == null) {
        break missingId;
      }

      id = com.pridalio.android.gamebase.R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = com.pridalio.android.gamebase.R.id.webview;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // webview_parent is the last lookup, so reaching the constructor means all nine ids
      // resolved.
      id = com.pridalio.android.gamebase.R.id.webview_parent;
      FrameLayout webViewParent = ViewBindings.findChildViewById(rootView, id);
      if (webViewParent == null) {
        break missingId;
      }

      return new WebBrowserBinding((LinearLayout) rootView, backButton, backButtonImage,
          closeButton, closeButtonImage, rootView_, navigationBar, navigationBarParent, titleView,
          webView, webViewParent);
    }
    // Reached only by a break. The id still holds the failed resource, and getResourceName gives
    // its full package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
