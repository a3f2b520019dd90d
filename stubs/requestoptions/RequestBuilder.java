// Stand-in for the remote config/request SDK's request options (request code, callback, debug, enabled and
// cancelable flags).
package requestoptions;

import callbacks.DefaultCallback;

public class RequestBuilder {
    private int code;
    private DefaultCallback callback;
    private boolean debug;
    private boolean enabled = true;
    private boolean cancelable = true;

    public RequestBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public RequestBuilder setCallback(DefaultCallback callback) {
        this.callback = callback;
        return this;
    }

    public RequestBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RequestBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public RequestBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public int getCode() {
        return code;
    }

    public DefaultCallback getCallback() {
        return callback;
    }
}
