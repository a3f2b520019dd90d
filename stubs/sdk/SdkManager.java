// Stand-in for the remote config/request SDK's entry point (server not reachable here): keeps the options, sends
// nothing.
package sdk;

import android.content.Context;

import options.SdkOptions;

public class SdkManager {
    private static SdkOptions options;

    public static void init(Context context, SdkOptions sdkOptions) {
        options = sdkOptions;
    }

    public static SdkOptions getOptions() {
        return options;
    }
}
