// Stand-in for the ad SDK's NativeAdsContainer view: an empty FrameLayout, no ad is loaded into it.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdsContainer extends FrameLayout {
    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad unit group the container would load from; nothing is loaded. */
    public void setGroupName(String groupName) {
    }

    /** Whether the container loads and refreshes by itself; nothing is loaded. */
    public void setAutoControl(boolean autoControl) {
    }

    /** The layout a loaded native ad would be inflated into; none is loaded. */
    public void setInflateLayoutId(int layoutId) {
    }

    /** No ad is ever loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Told the native ad view each time it changes; no ad is loaded, so it hears null at once. */
    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(com.google.android.gms.ads.nativead.NativeAdView view);
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        if (listener != null) listener.onNativeViewChanged(null);
    }
}
