// Stand-in for the ad SDK's consent form (UMP): no form is shown; the result comes at once: not allowed, no ads.
package consent;

import android.app.Activity;

import adconfig.AdLoadConfigBuilder;

public class ConsentHelper {
    public interface ConsentCallback {
        void onResult(boolean allow, boolean canRequestAds);
    }

    public static void requestConsent(Activity activity, AdLoadConfigBuilder config, boolean force, boolean debug, ConsentCallback callback) {
        callback.onResult(false, false);
    }
}
