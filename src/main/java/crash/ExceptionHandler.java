/*
 * Installs an uncaught-exception handler as the default for every thread and keeps a reference to
 * it in the singleton.
 */
package crash;

/**
 * Sets the handler that gets the app's uncaught exceptions.
 */
public final class ExceptionHandler {
    private static final ExceptionHandler INSTANCE = new ExceptionHandler();
    private Thread.UncaughtExceptionHandler handler;

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void setHandler(Thread.UncaughtExceptionHandler handler) {
        this.handler = handler;
        // Replaces any default handler already installed; passing null leaves threads with no
        // default handler.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
