// Stand-in for the ad SDK's init settings: kept nowhere, no ad network is started.
package adinit;

public class AdInitConfigBuilder {
    public AdInitConfigBuilder setEnabled(boolean enabled) {
        return this;
    }

    public AdInitConfigBuilder setDebug(boolean debug) {
        return this;
    }
}
