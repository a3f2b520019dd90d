/*
 * Holds a fixed table of ten classic filter names, which callers read by position rather than by
 * key.
 */
package common;

/** Names of the classic filters, in FilterCatalog.toName's order. */
public final class FilterConstants {

    public static final String[] classicNames = {
            "Adore", "Washout", "Washout Color", "Bleach", "Blue Crush",
            "Instant", "Process", "Punch", "Fairytale", "Lun Vintage"
    };

    private FilterConstants() {
    }
}
