/*
 * Subscription management screen made of three title rows, each of which expands or collapses the
 * description below it, plus a subscribe button and a VIP banner that both open RemoveAdsActivity.
 * initView finds the views, gives the subscribe button a rounded ripple background and leaves only
 * the first description visible. onClick flips a title's selected state and then re-syncs its
 * description, so each title's selected flag alone decides whether its text is shown. onResume
 * chooses between the subscribe button and the VIP banner from BillingHelper.billingEnabled, so
 * the choice is checked again every time the screen comes back to the front.
 */
package com.prisario.videoeditor.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.util.BillingHelper;
import com.prisario.videoeditor.view.CustomToolbarLayout;

import java.util.Arrays;

import photo.video.maker.music.slideshow.R;

import com.prisario.videoeditor.utils.DensityUtil;
import util.WindowUtils;

public class SubscriptionManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView title1;
    private TextView describe1;

    private TextView title2;
    private TextView describe2;

    private TextView title3;
    private TextView describe3;
    private View subscribeButton;
    private View vipView;

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    /**
     * Wraps background in a RippleDrawable of rippleColor. The mask is a rounded rectangle whose
     * eight radii (an x and a y value for each of the four corners) all equal radius, so the
     * ripple is clipped to the same rounded corners. With no inner rectangle, the mask is solid.
     */
    public static Drawable createRippleBackground(Drawable background, int rippleColor, float radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), background, shapeDrawable);
    }

    @Override
    protected void initView(View contentView, @Nullable Bundle savedInstanceState) {
        ((CustomToolbarLayout) contentView.findViewById(R.id.custom_toolbar_layout)).initWithTitleRes(this, R.string.manage_subscription);
        subscribeButton = contentView.findViewById(R.id.subscribe);
        Drawable background = ResourcesCompat.getDrawable(getResources(), R.drawable.subscription_button_bg, null);
        // 0x26FFFFFF is white with alpha 0x26, which is 38 of 255 or about 15%. The corner radius
        // is 4dp converted to pixels for this screen's density.
        Drawable rippleDrawable = createRippleBackground(background, 0x26FFFFFF, DensityUtil.dp2px(this, 4.0F));
        WindowUtils.setBackground(subscribeButton, rippleDrawable);
        subscribeButton.setOnClickListener(this);
        vipView = contentView.findViewById(R.id.vip);
        vipView.setOnClickListener(this);
        title1 = contentView.findViewById(R.id.title_1);
        title2 = contentView.findViewById(R.id.title_2);
        title3 = contentView.findViewById(R.id.title_3);

        describe1 = contentView.findViewById(R.id.describe_1);
        describe2 = contentView.findViewById(R.id.describe_2);
        describe3 = contentView.findViewById(R.id.describe_3);
        // The second description is parsed as HTML, and the link movement method lets links inside
        // it respond to taps.
        describe2.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        describe2.setMovementMethod(LinkMovementMethod.getInstance());
        // A support email address is formatted into the third description's resource string.
        describe3.setText(getString(R.string.manage_subscription_describe_3, "support@app.example"));
        // Only the first title starts selected, so after the three toggles below only the first
        // description is visible.
        title1.setSelected(true);
        toggleDescribe(title1, describe1);
        toggleDescribe(title2, describe2);
        toggleDescribe(title3, describe3);
        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
        title3.setOnClickListener(this);
    }

    /**
     * Passes true to WindowUtils.setGone when title is not selected, so this must run after every
     * change to the title's selected state to keep the two in step.
     */
    private void toggleDescribe(TextView title, TextView describe) {
        WindowUtils.setGone(describe, !title.isSelected());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    /**
     * Empty override, so no project state is restored for this screen.
     */
    @Override
    protected void restoreProject(Bundle savedInstanceState) {

    }

    /**
     * Each title click toggles only its own row, so several descriptions can be open at the same
     * time.
     */
    @Override
    public void onClick(View v) {
        if (v == title1) {
            title1.setSelected(!title1.isSelected());
            toggleDescribe(title1, describe1);
        } else if (v == title2) {
            title2.setSelected(!title2.isSelected());
            toggleDescribe(title2, describe2);
        } else if (v == title3) {
            title3.setSelected(!title3.isSelected());
            toggleDescribe(title3, describe3);
        } else if (v == subscribeButton || v == vipView) {
            RemoveAdsActivity.launchActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both views are set on every resume, so exactly one of the two is visible: the subscribe
        // button when billing is enabled, and the VIP banner otherwise.
        if (BillingHelper.billingEnabled) {
            vipView.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);
        }

    }
}
