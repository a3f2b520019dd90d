/*
 * Gift button that inflates its own layout, shows a badge with the app wall gift count and opens
 * the app wall when tapped. While attached it is registered with AdInitializer as a data-change
 * listener and refreshes the badge; it unregisters on detach. Each time window visibility changes
 * to visible, it plays a scale animation once.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.AdInitializer;
import appwall.AppWallData;
import photo.video.maker.music.slideshow.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, AppWallData.OnDataChangedListener {
    private final View giftCountLayout;
    private final TextView giftCountText;
    /**
     * Starts at 8 (GONE), so the first report of a visible window counts as a change and animates.
     */
    private int lastWindowVisibility = 8;
    private final Animation scaleAnimation;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_main_gift, this);
        this.giftCountLayout = findViewById(R.id.main_gift_count_layout);
        this.giftCountText = (TextView) findViewById(R.id.main_gift_count);
        setOnClickListener(this);
        this.scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onAttachedToWindow() {
        // In the layout editor nothing is refreshed or registered, and super.onAttachedToWindow is
        // not called either.
        if (!isInEditMode()) {
            onDataChanged();
            AdInitializer.getInstance().addListener(this);
            super.onAttachedToWindow();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        AdInitializer.getInstance().openAppWall(getContext());
    }

    @Override // appwall.AppWallData.OnDataChangedListener
    public void onDataChanged() {
        if (!isInEditMode()) {
            // A count of 0 hides the whole badge layout (8 is GONE). Any other value shows it with
            // that number, for example 5 shows "5".
            if (AdInitializer.getInstance().getGiftCount() == 0) {
                this.giftCountLayout.setVisibility(8);
                return;
            }
            // 0 is VISIBLE. The count is read again for the text rather than reused.
            this.giftCountLayout.setVisibility(0);
            this.giftCountText.setText(String.valueOf(AdInitializer.getInstance().getGiftCount()));
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        AdInitializer.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Repeated callbacks with the same value are ignored, so the animation runs only on a real
        // transition.
        if (this.lastWindowVisibility != visibility) {
            this.lastWindowVisibility = visibility;
            // The view animates only when both the window and this view are VISIBLE (0).
            if (visibility == 0 && getVisibility() == 0) {
                startAnimation(this.scaleAnimation);
            }
        }
    }

}
