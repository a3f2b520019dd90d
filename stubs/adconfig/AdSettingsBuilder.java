// Stand-in for the ad SDK wrapper's settings (launch counts, intervals, per-unit switches): kept nowhere, no ad is shown.
package adconfig;

public class AdSettingsBuilder {
    public AdSettingsBuilder setEnabled(boolean enabled) {
        return this;
    }

    public AdSettingsBuilder setMinLaunches(int count, boolean enabled) {
        return this;
    }

    public AdSettingsBuilder setMinInterval(int count, boolean enabled) {
        return this;
    }

    public AdSettingsBuilder setPreference(String key, boolean value) {
        return this;
    }

    public AdSettingsBuilder setUnitEnabled(String unit, boolean enabled) {
        return this;
    }
}
