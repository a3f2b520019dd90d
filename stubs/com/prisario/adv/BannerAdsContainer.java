// Stand-in for the ad SDK's BannerAdsContainer view: an empty FrameLayout, no ad is loaded into it.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerAdsContainer extends FrameLayout {
    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad unit group the container would load from; nothing is loaded. */
    public void setGroupName(String groupName) {
    }

    /** Whether the container loads and refreshes by itself; nothing is loaded. */
    public void setAutoControl(boolean autoControl) {
    }
}
