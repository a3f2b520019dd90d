// Stand-in for the ad SDK wrapper's configuration builder: it takes the settings and keeps none (no ad is loaded).
package ads;

import adconfig.AdFeedbackBuilder;
import adconfig.AdPolicyBuilder;
import adconfig.AdSettingsBuilder;
import adconfig.AdUnitBuilder;

public class AdConfigBuilder {
    public interface Configurer<T> {
        void configure(T builder);
    }

    public AdConfigBuilder configureSettings(Configurer<AdSettingsBuilder> c) {
        c.configure(new AdSettingsBuilder());
        return this;
    }

    public AdConfigBuilder configurePolicy(Configurer<AdPolicyBuilder> c) {
        c.configure(new AdPolicyBuilder());
        return this;
    }

    public AdConfigBuilder configureFeedback(Configurer<AdFeedbackBuilder> c) {
        c.configure(new AdFeedbackBuilder());
        return this;
    }

    public AdConfigBuilder configureUnits(Configurer<AdUnitBuilder> c) {
        c.configure(new AdUnitBuilder());
        return this;
    }

    public AdConfigBuilder setRetryCount(int count) {
        return this;
    }
}
