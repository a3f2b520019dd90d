// Stand-in for the ad SDK wrapper's ad-feedback settings: kept nowhere, no ad is shown.
package adconfig;

import android.app.Activity;

public class AdFeedbackBuilder {
    public AdFeedbackBuilder setFeedbackActivity(Class<? extends Activity> cls) {
        return this;
    }
}
