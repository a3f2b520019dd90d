/*
 * Holds back a runnable until enough time has passed since the last markShown call, counting down
 * in whole seconds on the main looper. runWithInterval takes two spans. changeInterval drives the
 * per-second countdown, and adInterval, kept in canShowAd, is the minimum gap that postWhenReady
 * enforces before the runnable runs. Each ready call to runWithInterval clears all pending handler
 * messages, so a newer runnable replaces one still waiting. When shouldDelayAd is true, the
 * countdown is skipped or cut short and control goes to postWhenReady.
 */
package com.prisario.videoeditor.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import ready.AdReadyChecker;

import com.prisario.videoeditor.util.BillingHelper;

import ads.AdsManager;

import util.AdEligibilityChecker;

/**
 * 广告展示节流：冷却期内按秒倒计时，结束后再执行回调。
 */
public class AdShowThrottle {

    private final Context context;
    /**
     * Minimum gap in ms after markShown before the runnable may run. It is copied from adInterval
     * on each ready runWithInterval call.
     */
    private long canShowAd;
    /**
     * elapsedRealtime of the last markShown. It is 0 until then, so the first gap is measured from
     * boot.
     */
    private long dispatchRunnable;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // what 0：每秒一次的倒计时；what 1：延迟后直接执行
            if (msg.what == 0) {
                // arg1 holds the seconds already elapsed and arg2 the target. The countdown stops
                // early once shouldDelayAd turns true.
                if (!shouldDelayAd() && msg.arg1 < msg.arg2) {
                    sendMessageDelayed(obtainMessage(0, msg.arg1 + 1, msg.arg2, msg.obj), 1000);
                } else {
                    postWhenReady((Runnable) msg.obj);
                }
            } else if (msg.what == 1) {
                ((Runnable) msg.obj).run();
            }
        }
    };

    public AdShowThrottle(Context context) {
        this.context = context;
    }

    public void markShown() {
        dispatchRunnable = SystemClock.elapsedRealtime();
    }

    public void runWithInterval(@NonNull Runnable run, long adInterval, long changeInterval) {
        // Not ready: re-enter on a later main-thread pass without clearing anything. A later ready
        // call removes these retries along with every other message.
        if (!AdReadyChecker.isReady()) {
            handler.post(() -> retryRun(run, adInterval, changeInterval));
            return;
        }
        handler.removeCallbacksAndMessages(null);
        canShowAd = adInterval;
        long adShowTime = SystemClock.elapsedRealtime() - dispatchRunnable;
        // Either the countdown span has already passed or shouldDelayAd is true; in both cases
        // only the canShowAd gap is left to wait out.
        if (adShowTime >= changeInterval || shouldDelayAd()) {
            postWhenReady(run);
        } else {
            int delay = (int) (changeInterval / 1000);
            int value = (int) (adShowTime / 1000);
            if (value < delay) {
                Message msg = handler.obtainMessage(0, value, delay, run);
                // Aligns the first tick to the next whole second. For example, changeInterval 5000
                // with 2300 ms elapsed gives delay 5 and value 2, so the first tick comes 700 ms
                // later carrying arg1 2.
                handler.sendMessageDelayed(msg, 1000 - adShowTime % 1000);
            } else {
                postWhenReady(run);
            }
        }
    }

    private void postWhenReady(@NonNull Runnable run) {
        // For example, canShowAd 30000 with the last markShown 12000 ms ago waits another 18000 ms
        // through a what-1 message.
        long interval = canShowAd - (SystemClock.elapsedRealtime() - dispatchRunnable);
        if (interval > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(1, run), interval);
        } else {
            // A zero or negative gap runs the runnable synchronously on the caller's thread, not
            // through the handler.
            run.run();
        }
    }

    /**
     * When this is true, runWithInterval skips the countdown and only the canShowAd gap still
     * applies.
     */
    private boolean shouldDelayAd() {
        if (!BillingHelper.billingEnabled) {
            return true;
        }
        return AdsManager.getInstance().isShowing("ADMOB_APP_OPEN") ||
                AdsManager.getInstance().isShowing("ADMOB_INTERSTITIAL_MAIN") ||
                !AdEligibilityChecker.isEligible(context);
    }

    private void retryRun(Runnable run, long adInterval, long changeInterval) {
        runWithInterval(run, adInterval, changeInterval);
    }
}
