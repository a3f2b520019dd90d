// Stand-in for the ad SDK wrapper's interstitial requests: common part. No ad is loaded; complete() (called by
// AdsManager.show at once) runs the dismiss action and the callback as when an ad is closed or none is there.
package adrequest;

import android.app.Activity;

import adconfig.AdLoadConfigBuilder;

@SuppressWarnings("unchecked")
public abstract class AdRequest<T extends AdRequest<T>> {
    protected final Activity activity;
    private Runnable onDismiss;
    private Runnable callback;

    protected AdRequest(Activity activity) {
        this.activity = activity;
    }

    public T setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
        return (T) this;
    }

    public T setCallback(Runnable callback) {
        this.callback = callback;
        return (T) this;
    }

    public T setShowLoading(boolean showLoading) {
        return (T) this;
    }

    public T setLoadConfig(AdLoadConfigBuilder config) {
        return (T) this;
    }

    public T setCount(int count) {
        return (T) this;
    }

    public T setType(int type) {
        return (T) this;
    }

    public void complete() {
        if (onDismiss != null) onDismiss.run();
        if (callback != null) callback.run();
    }
}
