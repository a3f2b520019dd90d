package common;

/**
 * Names of the ten classic filters, in the order FilterCatalog.toName indexes them.
 */
public final class FilterConstants {
    private FilterConstants() {
    }

    public static final String[] classicNames = {"Adore", "Washout", "WashoutColor", "Bleach", "BlueCrush",
            "Instant", "Process", "Punch", "Fairytale", "LunVintage"};
}
