/*
 * Marks a filter entry as a tone adjustment that can report itself hidden.
 */
package adjust;

import filter.FilterItem;

/** A tone adjust entry; hidden while it has no effect on the picture. */
public interface ToneAdjustItem extends FilterItem {
    boolean isHidden();
}
