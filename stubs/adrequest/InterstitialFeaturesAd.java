// Stand-in for the ad SDK wrapper's feature interstitial request: never loads an ad (see AdRequest).
package adrequest;

import android.app.Activity;

public class InterstitialFeaturesAd extends AdRequest<InterstitialFeaturesAd> {
    public InterstitialFeaturesAd(Activity activity, String placement) {
        super(activity);
    }
}
