/*
 * Paywall screen that offers a monthly subscription and a lifetime purchase, and switches to a
 * member view once either is owned. All billing data goes through onBillingUpdate: initViews first
 * feeds it the cached products directly, then calls queryProducts and registers it with
 * BillingManager, and onDestroy unregisters it. Each update refreshes the purchase flags, the
 * prices and the VIP layout. Each price panel shows flipper child 1 until a non-empty price
 * arrives, and the first lifetime price also preselects the lifetime option. The continue button
 * buys whichever option is selected.
 */
package com.prisario.videoeditor.activity;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.videoeditor.base.BaseActivity;
import com.lb.library.AndroidUtil;

import photo.video.maker.music.slideshow.R;

import billing.BillingListener;
import billing.BillingManager;
import billing.BillingProduct;

import policy.PrivacyPolicyBuilder;

public class RemoveAdsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True until the first non-empty lifetime price arrives; that update preselects the lifetime
     * option, and later ones leave the user's choice alone.
     */
    private boolean defaultSelectionPending = true;
    private ImageView bgImage;
    private TextView vipTitle1;
    private TextView monthlyPurchaseTips;
    private TextView monthPriceText;
    private TextView permanentlyPriceText;
    private TextView discountLifeTimeText;
    private View subscribeLayout;
    private TextView vipUpgradeIcon;
    private View permanentlyLayout;
    private ViewFlipper subscribeViewFlipper;
    private ViewFlipper permanentViewFlipper;

    /**
     * Once true, it stays true for this activity, because onBillingUpdate stops reading the
     * lifetime product's purchase state after seeing a purchase.
     */
    private boolean lifetimePurchased;
    /**
     * Follows every monthly-subscription update, so it can turn false again.
     */
    private boolean subscriptionPurchased;
    /**
     * A single instance, so the same reference is added to and later removed from BillingManager's
     * listeners.
     */
    private final BillingListener billingListener = this::onBillingUpdate;

    public static void open(BaseActivity activity) {
        launchActivity(activity);
    }

    /**
     * Posted so the gradient is built after layout; before that, getWidth() is 0 and the gradient
     * would have no span.
     */
    private void applyGradientLater(TextView view) {
        view.post(() -> applyGradientText(view));
    }

    /**
     * Members get the second background, the purchase options hidden and the member layout shown.
     * Non-members only get the first background; the purchase layout is not re-shown here.
     */
    private void updateVipState(boolean isVip) {
        if (isVip) {
            bgImage.setImageResource(R.drawable.shape_billing_content_bg2);
            findViewById(R.id.purchase_layout).setVisibility(View.GONE);
            findViewById(R.id.vip_member_layout).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.vip_title2);
            applyGradientLater(textView);
        } else {
            bgImage.setImageResource(R.drawable.shape_billing_content_bg1);
        }
    }

    /**
     * Horizontal two-color gradient across the view's current width, with stops at 0 and 1; CLAMP
     * repeats the edge colors past the ends. The shader is set on the TextView's own Paint, so it
     * stays until something replaces it.
     */
    private static void applyGradientText(TextView textView) {
        Paint paint = textView.getPaint();
        float[] positions = new float[2];
        positions[0] = 0f;
        positions[1] = 1f;
        int[] gradientColors = {0xFFFD5731, 0xFFFF9E30};
        LinearGradient gradient = new LinearGradient(
                0, 0, textView.getWidth(), 0, gradientColors, positions, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        textView.invalidate();
    }

    private void onBillingUpdate(int state, BillingProduct product) {
        if ("videomakertab_subs_month".equals(product.getProductId())) {
            this.subscriptionPurchased = product.isPurchased();
        } else {
            // Any product that is not the monthly one updates the lifetime flag only when its id
            // matches the lifetime id.
            if ("videomakertab_lifetime_vip".equals(product.getProductId()) && !this.lifetimePurchased) {
                this.lifetimePurchased = product.isPurchased();
            }
        }

        // Recomputed on every update, so owning either product shows the member view.
        updateVipState(this.subscriptionPurchased || this.lifetimePurchased);

        if ("videomakertab_subs_month".equals(product.getProductId())) {
            // An empty price leaves the flipper on child 1, but the price text is set either way.
            if (!TextUtils.isEmpty(product.getPrice())) {
                this.subscribeViewFlipper.setDisplayedChild(0);
            }
            this.monthPriceText.setText(product.getPrice());
        } else if ("videomakertab_lifetime_vip".equals(product.getProductId())) {
            if (!TextUtils.isEmpty(product.getPrice())) {
                this.permanentViewFlipper.setDisplayedChild(0);
                if (this.defaultSelectionPending) {
                    this.defaultSelectionPending = false;
                    this.permanentlyLayout.setSelected(true);
                    // Visibility values are the platform constants 0 VISIBLE, 4 INVISIBLE and 8
                    // GONE; INVISIBLE hides the monthly tips but keeps their space.
                    this.vipUpgradeIcon.setVisibility(0);
                    this.subscribeLayout.setSelected(false);
                    this.monthlyPurchaseTips.setVisibility(4);
                }
            }

            this.permanentlyPriceText.setText(product.getPrice());
            // Struck-through "original" price: twice the lifetime price
            float discountLifetimePrice = (float)product.getPriceMicros() / 1000.0F / 1000.0F * 2.0F;

            try {
                this.discountLifeTimeText.setVisibility(0);
                String currencyCode = product.getCurrencyCode();
                // A null currency code becomes empty, so only the number shows, for example
                // "9.98"; otherwise the code is prefixed with no space.
                if (currencyCode == null) {
                    currencyCode = "";
                }

                currencyCode = currencyCode + String.format("%.2f", discountLifetimePrice);
                this.discountLifeTimeText.setText(currencyCode);
            } catch (Exception e) {
                // Any failure while building the text hides the struck-through price.
                this.discountLifeTimeText.setVisibility(8);
            }
        }
    }

    public static void launchActivity(BaseActivity baseActivity) {
        AndroidUtil.start(baseActivity, RemoveAdsActivity.class);
    }

    @Override
    protected void restoreProject(Bundle bundle) {
    }

    @Override
    protected boolean shouldFitSystemWindows() {
        // Each direct child of the root gets fitsSystemWindows, and the method itself returns
        // false.
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                viewGroup.getChildAt(i).setFitsSystemWindows(true);
            }
        }
        return false;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        // The flags are reset each time the views are built, before the cached products are fed to
        // the listener.
        this.defaultSelectionPending = true;
        this.lifetimePurchased = false;
        this.subscriptionPurchased = false;

        this.bgImage = view.findViewById(R.id.bg_image);
        this.vipTitle1 = view.findViewById(R.id.vip_title1);
        this.monthlyPurchaseTips = view.findViewById(R.id.monthly_purchase_tips);
        this.monthPriceText = view.findViewById(R.id.month_price_text);
        this.permanentlyPriceText = view.findViewById(R.id.permanently_price_text);
        this.discountLifeTimeText = view.findViewById(R.id.discount_life_time_text);
        // 16 is Paint.STRIKE_THRU_TEXT_FLAG, which crosses out the doubled price.
        this.discountLifeTimeText.setPaintFlags(this.discountLifeTimeText.getPaintFlags() | 16);

        this.subscribeLayout = findViewById(R.id.subscribe_layout);
        this.subscribeLayout.setOnClickListener(this);
        this.vipUpgradeIcon = findViewById(R.id.vip_upgrade_icon);
        this.permanentlyLayout = findViewById(R.id.permanently_layout);
        this.permanentlyLayout.setOnClickListener(this);
        findViewById(R.id.close_activity_button).setOnClickListener(this);
        findViewById(R.id.purchase_continue).setOnClickListener(this);
        TextView termsText = view.findViewById(R.id.term_of_us_text);
        // 8 is Paint.UNDERLINE_TEXT_FLAG, used for the link-style texts.
        termsText.getPaint().setFlags(termsText.getPaintFlags() | 8);
        termsText.setOnClickListener(this);
        TextView privacyText = view.findViewById(R.id.privacy_policy_text);
        privacyText.getPaint().setFlags(termsText.getPaintFlags() | 8);
        privacyText.setOnClickListener(this);
        this.subscribeViewFlipper = view.findViewById(R.id.subscribe_view_flipper);
        this.permanentViewFlipper = view.findViewById(R.id.permanent_view_flipper);
        // Child 1 stays up until onBillingUpdate receives a non-empty price for that product.
        this.subscribeViewFlipper.setDisplayedChild(1);
        this.permanentViewFlipper.setDisplayedChild(1);
        // Feeds in whatever BillingManager already holds, so prices and purchase state can show
        // before the query and listener registration that follow.
        this.billingListener.onBillingUpdate(3, BillingManager.getInstance().getProduct("videomakertab_lifetime_vip"));
        this.billingListener.onBillingUpdate(3, BillingManager.getInstance().getProduct("videomakertab_subs_month"));
        BillingManager.getInstance().queryProducts();
        BillingManager.getInstance().getListeners().addListener(this.billingListener);
        updateVipState(this.subscriptionPurchased || this.lifetimePurchased);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    public void onClick(View view) {
        // Choosing the monthly option hides the upgrade icon and shows the monthly tips; the
        // lifetime option does the reverse and makes the tips INVISIBLE.
        if (view.getId() == R.id.subscribe_layout) {
            this.subscribeLayout.setSelected(true);
            this.permanentlyLayout.setSelected(false);
            this.vipUpgradeIcon.setVisibility(8);
            this.monthlyPurchaseTips.setVisibility(0);
        } else if (view.getId() == R.id.permanently_layout) {
            this.permanentlyLayout.setSelected(true);
            this.vipUpgradeIcon.setVisibility(0);
            this.subscribeLayout.setSelected(false);
            this.monthlyPurchaseTips.setVisibility(4);
        } else if (view.getId() == R.id.close_activity_button) {
            this.onBackPressed();
        } else if (view.getId() == R.id.privacy_policy_text) {
            // Both policy pages open in PrivacyPolicyActivity with a file name and URL, each with
            // a localized variant, and the same colors.
            PrivacyPolicyActivity.launch(
                    this,
                    new PrivacyPolicyBuilder()
                            .setTitle(getString(R.string.privacy_policy_title))
                            .setCnUrl("https://policy.example/vmaker/AppPrivacy_cn.html")
                            .setUrl("https://policy.example/vmaker/AppPrivacy.html")
                            .setFileName("AppPrivacy.html")
                            .setCnFileName("AppPrivacy_cn.html")
                            .setBackground(new ColorDrawable(0xffffffff))
                            .setTextColor(0xff000000)
                            .setTitleColor(0xffffffff)
                            .setShowDivider(false)
            );
        } else if (view.getId() == R.id.term_of_us_text) {
            PrivacyPolicyActivity.launch(
                    this,
                    new PrivacyPolicyBuilder()
                            .setFileName("Terms.html")
                            .setCnFileName("Terms_cn.html")
                            .setUrl("https://policy.example/vmaker/Terms.html")
                            .setCnUrl("https://policy.example/vmaker/Terms_cn.html")
                            .setTitle(getString(R.string.terms_of_us))
                            .setBackground(new ColorDrawable(0xffffffff))
                            .setTextColor(0xff000000)
                            .setTitleColor(0xffffffff)
                            .setShowDivider(false)
            );
        } else if (view.getId() == R.id.purchase_continue) {
            // No monthly purchase starts when the lifetime product is already owned, and nothing
            // happens when neither option is selected.
            if (this.subscribeLayout.isSelected()) {
                if (this.lifetimePurchased) {
                    return;
                }

                BillingManager.getInstance().purchase(this, "videomakertab_subs_month");
            } else if (this.permanentlyLayout.isSelected()) {
                BillingManager.getInstance().purchase(this, "videomakertab_lifetime_vip");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().getListeners().removeListener(this.billingListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume and posted, so the title's width is known when the gradient is
        // built.
        applyGradientLater(this.vipTitle1);
    }
}
