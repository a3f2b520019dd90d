// Stand-in for the config loader SDK's result (see loader.ConfigLoader).
package loader;

public class ConfigResult<T> {
    public static final int FROM_ASSETS = 0;
    public static final int FROM_SDCARD = 1;
    public static final int FROM_ONLINE = 2;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = 1;

    private final T data;
    private final int from;
    private final int status;
    private final Exception exception;

    ConfigResult(T data, int from, int status, Exception exception) {
        this.data = data;
        this.from = from;
        this.status = status;
        this.exception = exception;
    }

    public T getData() {
        return data;
    }

    public int getFrom() {
        return from;
    }

    public int getStatus() {
        return status;
    }

    public Exception getException() {
        return exception;
    }
}
