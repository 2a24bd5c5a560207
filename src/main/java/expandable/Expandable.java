package expandable;

/**
 * Interface to use for an element that can be expanded between a collapsed and an expanded state.
 */
public interface Expandable {

  /**
   * ExpandableHelper returns true here only when the state actually changes.
   */
  boolean setExpanded(boolean expanded);

  boolean isExpanded();
}
