// Stand-in for the ad SDK wrapper's AdsManager (ads shown over AdMob): no ad is ever loaded or shown;
// show() completes the ad request at once as "no ad", so the code waiting on it goes on.
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import adrequest.AdRequest;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();
    private boolean ready;

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfigBuilder config) {
        ready = true;
    }

    public void init(Context context, boolean enabled) {
        ready = true;
    }

    public void setDebugMode() {
    }

    public void setEnabled(boolean enabled) {
    }

    public void dispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    public void showAppOpen(Activity activity, Runnable onDismiss) {
        if (onDismiss != null) onDismiss.run();
    }

    public void show(String unit, AdRequest<?> ad) {
        ad.complete();
    }

    public boolean isShowing(String unit) {
        return false;
    }

    public boolean isReady() {
        return ready;
    }

    public void resume() {
    }

    public void destroy() {
    }
}
