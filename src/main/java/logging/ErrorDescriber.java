/*
 * Builds the line from simple class names, so package names are left out, and a null error gives
 * the text null. The cause is added one level deep, and only when it is a different object from
 * the error itself.
 */
package logging;

/**
 * One line describing an error for the log: its class and message, and the cause's when there is one.
 */
public final class ErrorDescriber {
    private ErrorDescriber() {
    }

    public static String describe(Throwable e) {
        if (e == null) return "null";
        String text = e.getClass().getSimpleName() + ": " + e.getMessage();
        Throwable cause = e.getCause();
        if (cause != null && cause != e) {
            text += " (caused by " + cause.getClass().getSimpleName() + ": " + cause.getMessage() + ")";
        }
        return text;
    }
}
