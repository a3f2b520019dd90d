/*
 * Static facade that sets up the ad libraries and sends the app's ad requests through the
 * AdsManager singleton. initAds must run first: it initializes BillingHelper, then passes its
 * billingEnabled flag to AdInitializer and, through the configure callbacks below, to the
 * AdsManager settings. Later show calls use the same string keys that configureUnitIds registers.
 * The class's only state of its own is appOpenPending, which gates one app-open ad per
 * setAppOpenPending(true). destroyAds tears down both singletons.
 */
package com.prisario.videoeditor.model;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.prisario.videoeditor.activity.ActivityFeedback;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.util.BillingHelper;

import ads.AdConfigBuilder;
import ads.AdsManager;

import consent.ConsentHelper;

import adconfig.AdFeedbackBuilder;
import adconfig.AdLoadConfigBuilder;
import adconfig.AdPolicyBuilder;
import adconfig.AdSettingsBuilder;
import adconfig.AdUnitBuilder;

import dialog.DialogBuilder;
import dialog.DialogCallback;
import dialog.DialogHelper;

import adrequest.InterstitialExitAd;
import adrequest.InterstitialFeaturesAd;
import adrequest.InterstitialMainAd;

import logging.ErrorLogger;

import adinit.AdInitConfigBuilder;
import adinit.AdInitializer;

/**
 * 广告管理器。
 */
public class AdManager {

    /**
     * One-shot gate for the app-open ad: set by setAppOpenPending and consumed by showAppOpenAd.
     */
    private static boolean appOpenPending;

    public static void initAds(Context context) {
        // Comes first so that BillingHelper.billingEnabled, which both init calls and configureAds
        // read, is only read after BillingHelper has initialized.
        BillingHelper.initBilling();
        AdInitializer.getInstance().init(context, new AdInitConfigBuilder().setEnabled(BillingHelper.billingEnabled).setDebug(false));
        // The builder gets method references rather than values. configurePolicy gets two of them:
        // one adds the activity filter and one adds the 5,000 ms timeout. setRetryCount gets 5.
        AdsManager.getInstance().init(context, new AdConfigBuilder()
            .configureSettings(AdManager::configureAds)
            .configurePolicy(AdManager::configureAdPolicy)
            .configureFeedback(AdManager::configureFeedback)
            .configurePolicy(AdManager::configureTimeout)
            .setRetryCount(5)
            .configureUnits(AdManager::configureUnitIds)
        );

        // Debug mode follows ErrorLogger.enabled and is only switched on after init. Nothing here
        // switches it off.
        if (ErrorLogger.enabled) {
            AdsManager.getInstance().setDebugMode();
        }
    }

    /**
     * Passes the billing flag as the enabled setting and the pairs (2, true) and (6, true) to the
     * launch and interval minimums. It also turns on the enter_app_open_ad preference and the main
     * interstitial unit.
     */
    private static void configureAds(AdSettingsBuilder settings) {
        settings.setEnabled(BillingHelper.billingEnabled)
                .setMinLaunches(2, true)
                .setMinInterval(6, true)
                .setPreference("enter_app_open_ad", true)
                .setUnitEnabled("ADMOB_INTERSTITIAL_MAIN", true);
    }

    private static void configureAdPolicy(AdPolicyBuilder policy) {
        policy.setActivityFilter(AdManager::isBaseActivity);
    }

    /**
     * Activity filter for the policy: it is true only for BaseActivity and its subclasses, so any
     * other activity fails the check.
     */
    private static boolean isBaseActivity(Activity activity) {
        return activity instanceof BaseActivity;
    }

    private static void configureFeedback(AdFeedbackBuilder feedback) {
        feedback.setFeedbackActivity(ActivityFeedback.class);
    }

    private static void configureTimeout(AdPolicyBuilder policy) {
        policy.setTimeout(5_000L);
    }

    /**
     * Registers six unit keys. The show and isShowing calls in this class and in AdShowThrottle
     * use these exact strings, so a renamed key must change in both places.
     */
    private static void configureUnitIds(AdUnitBuilder units) {
        units.add("ADMOB_BANNER")
                .add("ADMOB_INTERSTITIAL_FEATURES")
                .add("ADMOB_INTERSTITIAL_MAIN")
                .add("ADMOB_INTERSTITIAL_EXIT")
                .add("ADMOB_APP_OPEN")
                .add("ADMOB_NATIVE");
    }

    public static void setAdsEnabled(boolean enabled) {
        AdsManager.getInstance().setEnabled(enabled);
    }

    public static void dispatchTouch(@NonNull Activity activity, @NonNull MotionEvent event) {
        AdsManager.getInstance().dispatchTouchEvent(activity, event);
    }

    public static void onContextReady(Context context) {
    }

    public static void setAppOpenPending(boolean pending) {
        appOpenPending = pending;
    }

    /**
     * The flag is cleared before the ad is shown, so repeated calls show at most one ad per
     * setAppOpenPending(true). A null listener is passed.
     */
    public static void showAppOpenAd(Activity activity) {
        if (appOpenPending) {
            appOpenPending = false;
            AdsManager.getInstance().showAppOpen(activity, null);
        }
    }

    public static void showInterstitialMain(Activity activity, Runnable dismiss) {
        AdsManager.getInstance().show("ADMOB_INTERSTITIAL_MAIN", new InterstitialMainAd(activity).setShowLoading(true).setOnDismiss(dismiss));
    }

    /**
     * Requests the exit ad with a load config whose enabled flag is false. Right after the show
     * call it disables AdsManager as a whole, and the manager stays disabled until
     * setAdsEnabled(true) is called.
     */
    public static void showInterstitialExit(Activity activity, Runnable dismiss) {
        AdsManager.getInstance().show("ADMOB_INTERSTITIAL_EXIT", new InterstitialExitAd(activity)
                .setLoadConfig(new AdLoadConfigBuilder().setEnabled(false))
                .setOnDismiss(dismiss));
        AdsManager.getInstance().setEnabled(false);
    }

    /**
     * Uses the "tools" placement and passes a count of 5 through setCount.
     * PhotoLibShowAdsDelegate, showInterstitial and execute all end up here.
     */
    public static void showInterstitialFeatures(Activity activity, Runnable dismiss) {
        AdsManager.getInstance().show("ADMOB_INTERSTITIAL_FEATURES", new InterstitialFeaturesAd(activity, "tools")
                .setCount(5)
                .setOnDismiss(dismiss));
    }

    /** The feature interstitial of the theme screens (their AdUtils): shown when there is one, then [dismiss] runs. */
    public static void showInterstitial(Activity activity, Runnable dismiss) {
        showInterstitialFeatures(activity, dismiss);
    }

    /**
     * Identical to showInterstitial: both forward to showInterstitialFeatures.
     */
    public static void execute(Activity activity, Runnable dismiss) {
        showInterstitialFeatures(activity, dismiss);
    }

    public static void showExitDialog(Activity activity) {
        DialogHelper.show(activity, new DialogBuilder()
                .setCancelable(true)
                .setCallback(new DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        // A which of 0 resumes the ad manager. A which of 1 finishes the activity,
                        // kills the process and then exits the VM. Any other value does nothing.
                        if (which == 0) {
                            AdsManager.getInstance().resume();
                        } else if (which == 1) {
                            activity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }
                }));
    }

    public static boolean isAdReady() {
        return AdsManager.getInstance().isReady();
    }

    /**
     * Destroys the initializer before the manager, the same order initAds sets them up in.
     */
    public static void destroyAds() {
        AdInitializer.getInstance().destroy();
        AdsManager.getInstance().destroy();
    }

    public static void showConsent(Activity activity) {
        // Requests consent with ad loading disabled and both boolean options false; the outcome
        // goes to onConsentResult.
        ConsentHelper.requestConsent(activity, new AdLoadConfigBuilder().setEnabled(false), false, false, AdManager::onConsentResult);
    }

    private static void onConsentResult(boolean allow, boolean canRequestAds) {
    }
}
