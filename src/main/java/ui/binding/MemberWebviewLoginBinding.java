/*
 * Binds the activity_member_webview_login layout. inflate inflates it and hands the view to bind.
 * bind looks up eight child views by id and stores them, with the LinearLayout root, in final
 * public fields. bind can also be called directly on a view inflated elsewhere. A missing child
 * stops construction with a NullPointerException, so a built instance never holds a null field.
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

public final class MemberWebviewLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

  @NonNull
  public final RelativeLayout dummyBackButtonSpace;

  /**
   * Holds the same view object as root and getRoot(), because bind passes the one cast root view
   * for both.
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

  private MemberWebviewLoginBinding(@NonNull LinearLayout root,
      @NonNull RelativeLayout closeButton, @NonNull ImageView closeButtonImage,
      @NonNull RelativeLayout dummyBackButtonSpace, @NonNull LinearLayout rootView,
      @NonNull RelativeLayout navigationBar, @NonNull FrameLayout navigationBarParent,
      @NonNull TextView titleView, @NonNull WebView webView, @NonNull FrameLayout webViewParent) {
    this.root = root;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
    this.dummyBackButtonSpace = dummyBackButtonSpace;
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
  public static MemberWebviewLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root view gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberWebviewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater does not add the view. The parent, when given,
    // only supplies layout params for the root. The add happens below only when attachToParent is
    // true.
    View root = inflater.inflate(com.pridalio.android.gamebase.R.layout.activity_member_webview_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberWebviewLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the id that failed.
    // For example, if close_button is found but close_button_image is not, the message names
    // close_button_image and the later ids are never checked.
    missingId: {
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

      id = com.pridalio.android.gamebase.R.id.dummy_back_button_space;
      RelativeLayout dummyBackButtonSpace = ViewBindings.findChildViewById(rootView, id);
      if (dummyBackButtonSpace == null) {
        break missingId;
      }

      // The cast runs partway through the lookups. A root that is not a LinearLayout therefore
      // throws ClassCastException here, before navigation_bar and the ids after it are checked.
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

      id = com.pridalio.android.gamebase.R.id.webview_parent;
      FrameLayout webViewParent = ViewBindings.findChildViewById(rootView, id);
      if (webViewParent == null) {
        break missingId;
      }

      // The same cast root fills both the private root and the public rootView.
      return new MemberWebviewLoginBinding((LinearLayout) rootView, closeButton, closeButtonImage,
          dummyBackButtonSpace, rootView_, navigationBar, navigationBarParent, titleView, webView,
          webViewParent);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
