/*
 * Shows a feature interstitial through the shared ads manager and, from the ad's callback, runs
 * the given runnable once the activity is resumed.
 */
package com.prisario.videoeditor.model

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.base.BaseActivity
import ads.AdsManager
import adrequest.InterstitialFeaturesAd

object AdManagerKt {
    fun showFeatureInterstitialAdWhenResumed(activity: Activity?, runnable: Runnable?) {
        val admobInterAd = InterstitialFeaturesAd(activity, "tools")
            .setType(5)
            .setCallback { showWhenResumed(activity, runnable) }
        AdsManager.getInstance().show("ADMOB_INTERSTITIAL_FEATURES", admobInterAd)
    }

    /**
     * The cast fails unless the activity is a BaseActivity, and a null runnable is skipped.
     */
    private fun showWhenResumed(activity: Activity?, runnable: Runnable?) {
        (activity as BaseActivity).lifecycleScope.launchWhenResumed { runnable?.run() }
    }
}
