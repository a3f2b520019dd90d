// Stand-in for the ad SDK wrapper's list of ad units: kept nowhere, no ad is loaded.
package adconfig;

public class AdUnitBuilder {
    public AdUnitBuilder add(String unit) {
        return this;
    }
}
