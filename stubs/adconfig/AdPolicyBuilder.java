// Stand-in for the ad SDK wrapper's show policy (activity filter, timeout): kept nowhere, no ad is shown.
package adconfig;

import android.app.Activity;

public class AdPolicyBuilder {
    public interface ActivityFilter {
        boolean accept(Activity activity);
    }

    public AdPolicyBuilder setActivityFilter(ActivityFilter filter) {
        return this;
    }

    public AdPolicyBuilder setTimeout(long millis) {
        return this;
    }
}
