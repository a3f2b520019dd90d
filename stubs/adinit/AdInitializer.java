// Stand-in for the ad SDK's initializer: starts no ad network.
package adinit;

import android.content.Context;

public class AdInitializer {
    private static final AdInitializer INSTANCE = new AdInitializer();

    public static AdInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdInitConfigBuilder config) {
    }

    public void destroy() {
    }
}
