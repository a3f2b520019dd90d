/*
 * Marks a filter entry as a colour adjustment that can report a locked state.
 */
package adjust;

import filter.FilterItem;

/** A colour adjust entry; locked while it may not be applied. */
public interface ColorAdjustItem extends FilterItem {
    boolean isLocked();
}
