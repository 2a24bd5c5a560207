/*
 * Binds the activity_web_popup layout, whose root is a RelativeLayout rather than a LinearLayout.
 * inflate produces the view and bind resolves eight child views by id into final public fields.
 * This layout has no navigation_bar_parent lookup, and its webview_parent is a LinearLayout. Any
 * absent id aborts bind with a NullPointerException naming it, so a built instance has every field
 * set.
 */
package ui.binding;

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

public final class WebPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout backButton;

  @NonNull
  public final ImageView backButtonImage;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

  /**
   * The same view as root and getRoot(), because bind passes the single cast root for both.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final LinearLayout webViewParent;

  private WebPopupBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout backButton,
      @NonNull ImageView backButtonImage, @NonNull RelativeLayout closeButton,
      @NonNull ImageView closeButtonImage, @NonNull RelativeLayout rootView,
      @NonNull RelativeLayout navigationBar, @NonNull TextView titleView, @NonNull WebView webView,
      @NonNull LinearLayout webViewParent) {
    this.root = root;
    this.backButton = backButton;
    this.backButtonImage = backButtonImage;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
    this.rootView = rootView;
    this.navigationBar = navigationBar;
    this.titleView = titleView;
    this.webView = webView;
    this.webViewParent = webViewParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater from adding the view. The parent, if any, only
    // supplies layout params, and attaching is left to the check below.
    View root = inflater.inflate(com.pridalio.android.gamebase.R.layout.activity_web_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPopupBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id always holds the id of the latest lookup, so a break reports exactly the view that was
    // missing. For example, with back_button and back_button_image present but close_button
    // absent, the message names close_button.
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

      // A root that is not a RelativeLayout throws ClassCastException here. By then the four
      // button lookups have already run.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = com.pridalio.android.gamebase.R.id.navigation_bar;
      RelativeLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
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

      id = com.pridalio.android.gamebase.R.id.webview_parent;
      // The found view is cast to LinearLayout on assignment. A view of another type under this id
      // throws ClassCastException instead of being reported as missing.
      LinearLayout webViewParent = ViewBindings.findChildViewById(rootView, id);
      if (webViewParent == null) {
        break missingId;
      }

      return new WebPopupBinding((RelativeLayout) rootView, backButton, backButtonImage, closeButton,
          closeButtonImage, rootView_, navigationBar, titleView, webView, webViewParent);
    }
    // Only a break reaches this point. getResourceName renders the failing id as package:type/name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
