package common;

/**
 * Display form of a filter name (FilterCatalog.toDisplayName): never null, no surrounding blanks.
 */
public final class NameFormatter {
    private NameFormatter() {
    }

    public static String format(String name) {
        return name == null ? "" : name.trim();
    }
}
