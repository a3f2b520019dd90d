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
}
