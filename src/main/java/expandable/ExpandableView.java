package expandable;

import androidx.annotation.D_2;

public interface ExpandableView extends Expandable {

    /**
     * ExpandableHelper stores this value and defaults it to 0.
     */
    void setExpandedComponentIdHint(@D_2 int viewId);

    /** Returns the id hint for identifying the view of the expanded component. */
    @D_2
    int getExpandedComponentIdHint();
}
