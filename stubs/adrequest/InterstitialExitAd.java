// Stand-in for the ad SDK wrapper's InterstitialExitAd request: never loads an ad (see AdRequest).
package adrequest;

import android.app.Activity;

public class InterstitialExitAd extends AdRequest<InterstitialExitAd> {
    public InterstitialExitAd(Activity activity) {
        super(activity);
    }
}
