// Stand-in for the ad SDK wrapper's load settings of one request: kept nowhere, no ad is loaded.
package adconfig;

public class AdLoadConfigBuilder {
    public AdLoadConfigBuilder setEnabled(boolean enabled) {
        return this;
    }
}
