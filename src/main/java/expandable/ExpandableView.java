package expandable;

import androidx.annotation.IdRes;

public interface ExpandableView extends Expandable {

    /**
     * ExpandableHelper stores this value and defaults it to 0.
     */
    void setExpandedComponentIdHint(@IdRes int viewId);

    /** Returns the id hint for identifying the view of the expanded component. */
    @IdRes
    int getExpandedComponentIdHint();
}
