/*
 * Renders a throwable's stack trace, causes included, into a string by printing it to an in-memory
 * writer; a null throwable gives null.
 */
package common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable into the text of its stack trace, for the crash log.
 */
public final class StackTraceFormatter {
    private StackTraceFormatter() {
    }

    public static String format(Throwable th) {
        if (th == null) return null;
        StringWriter writer = new StringWriter();
        th.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
