/*
 * Base splash activity that starts app-wide setup and a MatchMusicTask in load(), then moves on to
 * MainActivity after an interstitial ad. Two routes can start the launch: onLoadFinished when the
 * task completes, and checkTimeout when more than minSplashDuration has passed without completion.
 * The finished and loadFinished flags stop the second route from launching again. Launch is never
 * earlier than minSplashDuration after splashStartTime, and pending delayed launches and the task
 * are released in onDestroy. Subclasses decide readiness through checkLaunchReady, which also sets
 * the light status bar.
 */
package com.prisario.videoeditor.activity

import media.view.Analytics
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import callbacks.DefaultCallback
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.AdShowThrottle
import com.prisario.videoeditor.model.MatchMusicTask
import com.prisario.videoeditor.model.MediaTaskHelper
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.PathUtil
import config.ConfigManager
import crash.ExceptionHandler
import download.DownloadRoot
import download.Downloader
import download.DownloadManager
import com.prisario.videoeditor.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import materials.MaterialManager
import requestoptions.RequestBuilder
import requests.RequestSender
import logging.ErrorLogger

abstract class BaseWelcomeActivity : BaseActivity(), MatchMusicTask.MediaTaskListener {
    /**
     * Set only by the timeout route; once it is true, a later onLoadFinished just detaches the
     * listener.
     */
    private var finished = false
    private var loadStarted = false
    private var loadFinished = false
    /**
     * Minimum time in milliseconds the splash stays up, measured from splashStartTime.
     */
    private val minSplashDuration = 3000L
    private var load: MatchMusicTask? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stamped in load() right after the task starts; both launch routes measure elapsed time from
     * it.
     */
    private var splashStartTime: Long = 0
    private val tag = "WelcomeActivity"


    /**
     * Created on first use, in load() or scheduleLaunch(), with this activity as its argument.
     */
    private val helper by lazy { AdShowThrottle(this) }
    override fun initAds() {
        MediaTaskHelper.attach(this)
    }
    override fun restoreProject(savedInstanceState: Bundle?) {}
    override fun releaseAds() {
        MediaTaskHelper.detach(this)
    }

    /**
     * Example: start at 10000 ms and a check at 13500 ms gives elapsed 3500 > 3000. With the task
     * still running, both flags are set, the listener is dropped and the launch is queued on the
     * UI thread.
     */
    override fun checkTimeout() {
        Analytics.check()
        if (finished) return
        val elapsed = System.currentTimeMillis() - splashStartTime
        if (elapsed > minSplashDuration && !loadFinished) {
            loadFinished = true
            Analytics.check()
            finished = true
            // Detaching ensures a task that finishes later cannot schedule a second launch.
            load?.setListener(null)
            runOnUiThread { scheduleLaunch() }
        }
    }


    override fun isLightStatusBar() = checkLaunchReady()


    abstract fun checkLaunchReady(): Boolean

    override fun onLoadFinished() {
        DebugLog.debug(tag, "onFinishLoad")
        // The timeout route already launched, so this completion is ignored.
        if (finished) {
            load?.setListener(null)
            return
        }
        loadFinished = true
        val now = System.currentTimeMillis()

        // Example: start at 10000 ms and finish at 11200 ms gives a delay of 3000 - 1200 = 1800
        // ms, so the launch happens at 13000 ms.
        if (now - splashStartTime < minSplashDuration) {
            DebugLog.debug(tag, "onFinishLoad1")
            // Posted on the main-looper handler so onDestroy can cancel it.
            handler.postDelayed({ scheduleLaunch() }, minSplashDuration - (now - splashStartTime))
        } else {
            DebugLog.debug(tag, "onFinishLoad2")
            scheduleLaunch()
        }
    }

    protected open fun checkExternalStorage() {
        // Runs on the IO dispatcher; any failure is printed and the download directories may stay
        // unset.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var dir = PathUtil.externalDir
                // Both download managers are given the same external directory.
                DownloadManager.downloadDir = dir
                DownloadRoot.downloadDir = dir
                FileUtils.createFolder(applicationContext, "Download")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels a delayed launch still pending from onLoadFinished.
        handler.removeCallbacksAndMessages(null)
        load?.setListener(null)
        load?.release()
    }

    fun scheduleLaunch() {
        // Hands the launch action to the throttle together with the values 1500 ms and
        // minSplashDuration.
        helper.runWithInterval(
            {
                // MainActivity is started from the interstitial's completion callback, after the
                // app open is recorded.
                AdManager.showInterstitialMain(this) {

                    BillingHelper.recordAppOpen()
                    startActivityClass(MainActivity::class.java)
                }
            }, 1500L, minSplashDuration
        )
    }


    protected open fun load() {
        // Marks the throttle as shown before any loading work starts.
        helper.markShown()

        loadStarted = true
        val downloader = Downloader.getInstance()
        downloader.init(applicationContext)
        checkExternalStorage()
        ExceptionHandler.getInstance().setHandler(ErrorLogger.defaultHandler)
        // Background setup runs in order: error logging is turned off, the startup request is
        // sent, config is synced, then materials are initialised.
        GlobalScope.launch(Dispatchers.IO) {
            ErrorLogger.enable = false
            RequestSender.send(
                applicationContext, RequestBuilder()
                    .setCode(295).setCallback(DefaultCallback()).setDebug(true)
            )
            ConfigManager.getInstance().sync()
            MaterialManager.init()
        }

        val task = MatchMusicTask()
        load = task
        task.setListener(this)
        task.execute()
        // Taken after execute(), so the minimum splash time counts from after the task has been
        // started.
        splashStartTime = System.currentTimeMillis()

        PathUtil.init();

        // Config is also synced here on the calling thread, separately from the background sync.
        ConfigManager.getInstance().sync()
        // Ads are initialised only when AdManager reports they are not ready yet.
        if (!AdManager.isAdReady()) {
            AdManager.initAds(applicationContext)
            AdManager.onContextReady(applicationContext)
        }
    }


}
