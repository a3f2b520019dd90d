/*
 * Gift entry whose count text comes from child views declared in XML, found after inflation
 * instead of inflated here. While attached it listens to AdInitializer and shows the gift count
 * when it is positive, hiding the text otherwise. A click opens the app wall.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.AdInitializer;
import appwall.AppWallData;
import photo.video.maker.music.slideshow.R;

public class AppWallViewMore extends LinearLayout implements View.OnClickListener, AppWallData.OnDataChangedListener {
    /**
     * Null until onFinishInflate finds the main_gift_count child. onDataChanged checks for null
     * before each use.
     */
    private TextView giftCountText;
    private int visibility = 8;
    private final Animation scaleAnimation;

    public AppWallViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        setOnClickListener(this);
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onAttachedToWindow() {
        // The badge is refreshed before registering, so it is current even if no change event
        // follows.
        onDataChanged();
        AdInitializer.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        AdInitializer.getInstance().openAppWall(getContext());
    }

    @Override // appwall.AppWallData.OnDataChangedListener
    public void onDataChanged() {
        int giftCount;
        TextView textView = this.giftCountText;
        // Only a positive count is shown. For example, 3 sets the text "3" and VISIBLE (0). A
        // count of 0 or below sets GONE (8).
        if (textView != null && (giftCount = AdInitializer.getInstance().getGiftCount()) > 0) {
            this.giftCountText.setText(String.valueOf(giftCount));
            this.giftCountText.setVisibility(0);
        } else {
            TextView gifCountTextView = this.giftCountText;
            if (gifCountTextView != null) {
                gifCountTextView.setVisibility(8);
            }
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        AdInitializer.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children have been added, so the lookup can find a child
        // declared inside this layout.
        this.giftCountText = (TextView) findViewById(R.id.main_gift_count);
    }
}
