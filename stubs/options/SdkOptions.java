// Stand-in for the remote config/request SDK's options (flags, callback, switch).
package options;

import common.SdkCallback;

public class SdkOptions {
    public int flags;
    public SdkCallback callback;
    public boolean enabled;

    public SdkOptions setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public SdkOptions setCallback(SdkCallback callback) {
        this.callback = callback;
        return this;
    }

    public SdkOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
