/*
 * Wraps the activity_get_permissions layout, whose root must be a RelativeLayout. No child views
 * are looked up, so getRoot() and the public rootView field both return that one root view. Both
 * inflate overloads end in bind, which can also wrap a view that was inflated elsewhere.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class GetPermissionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout rootView;

  private GetPermissionsBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout rootView) {
    this.root = root;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static GetPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater never adds the view itself. The parent, when
    // given, only supplies layout params, and the view is attached below only on request.
    View root = inflater.inflate(com.pridalio.android.gamebase.R.layout.activity_get_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetPermissionsBinding bind(@NonNull View rootView) {
    // Any non-null view passes this check, but a view that is not a RelativeLayout then fails at
    // the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new GetPermissionsBinding((RelativeLayout) rootView, (RelativeLayout) rootView);
  }
}
