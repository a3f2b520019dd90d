/*
 * Marks a filter entry as a single-slider adjustment that can report itself hidden.
 */
package adjust;

import filter.FilterItem;

/** A one-slider adjust entry; hidden while it has no effect on the picture. */
public interface SimpleAdjustItem extends FilterItem {
    boolean isHidden();
}
