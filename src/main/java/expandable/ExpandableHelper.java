/*
 * Holds the expanded flag and an expanded-component id hint for a view. It tells a parent
 * CoordinatorLayout when the state changes, so dependent views can react. The state round-trips
 * through saveState and restoreState.
 */
package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {
  private final View view;

  private boolean expanded = false;
  @IdRes private int expandedComponentIdHint = 0;

  public ExpandableHelper(Expandable expandable) {
    // The Expandable passed in must be a View, or this cast throws ClassCastException.
    this.view = (View) expandable;
  }

  public boolean setExpanded(boolean expanded) {
    // Setting the same value again returns false and sends no notification. Only a real change
    // returns true and notifies.
    if (this.expanded != expanded) {
      this.expanded = expanded;
      notifyCoordinatorLayout();
      return true;
    }
    return false;
  }

  /** Sets the id hint for identifying the view of the expanded component. */
  public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }

  /** Returns the id hint for identifying the view of the expanded component. */
  @IdRes
  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void restoreState(Bundle savedInstanceState) {
    // The keys must match those written in saveState. A missing key restores false or 0.
    expanded = savedInstanceState.getBoolean("expanded", false);
    expandedComponentIdHint = savedInstanceState.getInt("expandedComponentIdHint", 0);
    // Restoring a collapsed state sends no notification.
    if (expanded) {
      notifyCoordinatorLayout();
    }
  }

  public Bundle saveState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return bundle;
  }

  private void notifyCoordinatorLayout() {
    ViewParent parent = view.getParent();
    // If the parent is not a CoordinatorLayout, or the view is detached and has no parent, nothing
    // is dispatched.
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }
}
