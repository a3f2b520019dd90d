/*
 * Holds process-wide billing flags and throttles a remove-ads prompt, persisting its counters in
 * BillingPreference. initBilling configures the shared billing client with a monthly subscription
 * and a lifetime in-app product. It then seeds both flags from ownership and registers
 * onBillingStateChanged. On a purchase that callback turns billing off, destroys ads and sends
 * request code 295, and it posts a BillingStateEvent on every change. recordAppOpen must run
 * before shouldShowRemoveAds, because the in-memory appOpenCount stays 0 until then and every
 * check would fail.
 */
package com.prisario.videoeditor.util;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.activity.RemoveAdsActivity;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.base.MyApplication;
import com.prisario.videoeditor.model.AdManager;

import java.util.HashMap;
import java.util.Map;

import requests.RequestSender;

import requestoptions.RequestBuilder;

import callbacks.DefaultCallback;

import event.BillingStateEvent;

import billing.BillingClient;
import billing.BillingListener;
import billing.BillingRequest;
import billing.ProductItem;
import billing.BillingProduct;

public class BillingHelper {
    /**
     * True until initBilling finds a subscription or a purchase arrives; while false,
     * shouldShowRemoveAds always returns false.
     */
    public static boolean billingEnabled = true;
    public static boolean lifetimeVip = false;

    private final static BillingListener billingListener = BillingHelper::onBillingStateChanged;

    private static int appOpenCount;

    private static boolean pendingRemoveAdsPrompt;

    /**
     * Returns true only when every gate passes: billing is enabled, there were more than 2 app
     * opens, fewer than 2 earlier prompts, at least a day since the last prompt, and at least 2
     * opens since it. For example, with appOpenCount 5, a last prompt at open 3 passes (5-3=2),
     * while one at open 4 fails (5-4=1).
     */
    public static boolean shouldShowRemoveAds(boolean allowCount) {
        if (!billingEnabled) {
            return false;
        }
        if (appOpenCount <= 2) {
            return false;
        }
        int openCount = BillingPreference.getInstance().getInt("billing_open_count", 0);
        if (openCount >= 2) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The window is 86,400,000 ms; the stored default of 0 lets the very first prompt pass
        // this check.
        if (now - BillingPreference.getInstance().getLong("billing_last_show_time", 0) < 24 * 60 * 60 * 1000L) {
            return false;
        }
        int lastAppOpen = BillingPreference.getInstance().getInt("billing_last_app_open_count", 0);
        if (appOpenCount - lastAppOpen <= 1) {
            return false;
        }
        // All three counters are written together in one putAll, so the throttle state stays
        // consistent.
        Map<String, Object> map = new HashMap<>();
        map.put("billing_open_count", openCount + 1);
        map.put("billing_last_show_time", now);
        map.put("billing_last_app_open_count", appOpenCount);
        BillingPreference.getInstance().putAll(map);
        return true;
    }

    public static void initBilling() {
        // Configuration and listener registration happen only while the client is not yet ready.
        if (!BillingClient.getInstance().isReady()) {
            BillingClient.getInstance().configure(BillingRequest.create()
                    .addProduct(ProductItem.subscription("videomakertab_subs_month", "videomakertab-month-case1", "videomakertab-month-case1"))
                    .addProduct(ProductItem.inApp("videomakertab_lifetime_vip"))
            );
            // Any active subscription disables billing prompts, independently of the lifetime
            // product.
            billingEnabled = !BillingClient.getInstance().hasSubscription();
            lifetimeVip = BillingClient.getInstance().isOwned("videomakertab_lifetime_vip");
            BillingClient.getInstance().getListeners().addListener(billingListener);
        }
    }

    private static void onBillingStateChanged(int billingState, BillingProduct result) {
        // Only the first purchase seen while enabled destroys ads and sends the request, because
        // the flag is cleared right away.
        if (billingEnabled && result.isPurchased()) {
            billingEnabled = false;
            AdManager.destroyAds();
            // billingEnabled is already false here, so the request carries enabled = false.
            RequestSender.send(MyApplication.instance,
                    new RequestBuilder().setCode(295)
                            .setEnabled(billingEnabled)
                            .setCallback(new DefaultCallback())
                            .setCancelable(false));
        }
        if (!lifetimeVip && result.isPurchased() && "videomakertab_lifetime_vip".equals(result.getProductId())) {
            lifetimeVip = true;
        }
        // Posted for every state change, whether or not anything was purchased.
        AppBus.getInstance().post(new BillingStateEvent());
    }

    public static void recordAppOpen() {
        // The stored count is read, incremented and written back, and also cached in memory; the
        // first run goes from 0 to 1.
        appOpenCount = BillingPreference.getInstance().getInt("billing_app_open_count", 0);
        appOpenCount += 1;
        BillingPreference.getInstance().putInt("billing_app_open_count", appOpenCount);
    }

    public static void showRemoveAdsIfNeeded(BaseActivity activity) {
        // The flag is cleared before the check, so each time it is set triggers at most one prompt
        // check.
        if (pendingRemoveAdsPrompt) {
            pendingRemoveAdsPrompt = false;
            if (shouldShowRemoveAds(true)) {
                RemoveAdsActivity.open(activity);
            }
        }
    }
}
