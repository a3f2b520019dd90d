/*
 * Capitalises only a name's first character for display, e.g. "punch" becomes "Punch"; null or
 * empty gives an empty string.
 */
package common;

/** Turns a filter name into the text shown for it: capitalised, "" for none. */
public final class NameFormatter {

    private NameFormatter() {
    }

    public static String format(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
