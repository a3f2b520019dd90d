// Stand-in for the ad SDK wrapper's InterstitialMainAd request: never loads an ad (see AdRequest).
package adrequest;

import android.app.Activity;

public class InterstitialMainAd extends AdRequest<InterstitialMainAd> {
    public InterstitialMainAd(Activity activity) {
        super(activity);
    }
}
