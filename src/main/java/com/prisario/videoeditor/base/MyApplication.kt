/*
 * Sets up the application when each process starts. In the main process, found by comparing the
 * name read from /proc with the package name, it stores the singleton, sets up error reporting,
 * runs push setup on a background coroutine, registers memory callbacks and can configure Fresco;
 * ad, app, media SDK and crash report setup run in every process. The singleton stays unset
 * outside the main process, so code that may run there needs instanceOrNull. On a trim to
 * background, moderate or complete, Glide's memory cache is cleared; a complete trim while in the
 * background also saves the project and sets trimmedMemory.
 */
package com.prisario.videoeditor.base

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.work.Configuration
import com.prisario.mediasdk.module.mediacodec.MediaCodecManager
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.entity.DaoSession
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.ForceEnglishPreferenceProxy
import com.prisario.videoeditor.utils.GlideCacheManager
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.lb.library.AndroidUtil
import com.tencent.bugly.crashreport.CrashReport
import b5.AdManager
import com.facebook.common.internal.Preconditions
import app.global.MediaSdk
import app.global.ThemeManager
import config.AppInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.facebook.drawee.backends.pipeline.Fresco
import download.DownloadRoot
import photo.video.maker.music.slideshow.R
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import ul.PushConfig
import ul.PushSdk
import logging.ErrorLogger
import un.ErrorReporter
import language.LanguageManager
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

/**
 * 应用入口。负责初始化日志、推送、广告、图片加载、内存压力处理等通用能力。
 */
class MyApplication : Application(), Configuration.Provider {
    companion object {
        @get:JvmName("instanceValue")
        lateinit var instance: MyApplication

        /** The application (for callers that write MyApplication.getInstance()). */
        @JvmStatic
        fun getInstance(): MyApplication = instance

        /** The application context (the app holders' ContextHolder.context). */
        val context: Context
            get() = instance
        /**
         * Null before onCreate has run, and null in any process other than the main one, because
         * instance is only assigned inside the package-name check in onCreate.
         */
        val instanceOrNull: MyApplication?
            get() = if (::instance.isInitialized) {
                instance
            } else {
                null
            }

        /**
         * Reads this process's name from /proc/<pid>/cmdline, trimming the trailing NUL padding,
         * since characters up to and including space are dropped. When the file can't be read, the
         * framework's name of the process.
         */
        val processName: String?
            get() {
                try {
                    val file = File("/proc/" + android.os.Process.myPid() + "/cmdline")
                    val mBufferedReader = BufferedReader(FileReader(file))
                    // The predicate drops every character up to and including space at both ends,
                    // which covers the NUL bytes that pad cmdline.
                    var processName = mBufferedReader.readLine().trim { it <= ' ' }
                    mBufferedReader.close()
                    return processName
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A host without /proc (the Robolectric stand-in) names the process through the framework.
                return Application.getProcessName()
            }
    }


    /**
     * Lazy, so DaoSessionHolder is first touched on the first read rather than during startup.
     */
    val daoSession: DaoSession by lazy { DaoSessionHolder.INSTANCE.daoSession }

    /** The app holders' getContext(): the application itself. */
    fun getContext(): Context = this

    /** The app holders' application. */
    val application: Application
        get() = this

    /** The package of the app that opens images by default (the gallery), or null when there is none. */
    fun galleryPackage(): String? {
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW).setType("image/*")
        // Returns null when no activity resolves for a generic image VIEW intent.
        return packageManager.resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.packageName
    }

    @JvmField
    var inForeground = false

    /** Set while the camera is taking a photo for the picker. */
    var isTakingPhoto = false

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.v("MyApplication", "attachBaseContext")
    }

    /**
     * Each read builds a new default configuration, which WorkManager uses when it initializes on
     * demand.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes each configuration change, together with this application, to LanguageManager.
        LanguageManager.updateLocale(this, newConfig)
    }

    override fun onCreate() {
        Log.v("MyApplication", "onCreate")
        super.onCreate()
        // Read once into a local, because every read of the companion property opens /proc again.
        val processName = processName
        DebugLog.setEnabled(false)
        DebugLog.setEnabled(false)
        // Only the process whose name equals the package name gets the setup below. Helper
        // processes, or a process whose name cannot be read, skip it.
        if (!TextUtils.isEmpty(processName) && processName == packageName) {
            ErrorReporter.getInstance().init(this)
            ErrorReporter.getInstance().isUploadEnabled = false

            // Must be assigned before registerComponentCallbacks, because onTrimMemory passes
            // instance to GlideCacheManager.
            instance = this

            // 在后台协程中初始化推送配置。
            GlobalScope.launch {
                // withContext suspends until the flag is set, so MessageCenter and PushSdk below
                // always start after it. They run on the launch's Default dispatcher, not the IO
                // one.
                withContext(Dispatchers.IO) {
                    ErrorLogger.enable = false
                }
                MessageCenter.getInstance().init(this@MyApplication)

                val pushConfig = PushConfig.Builder()
                        .setAppIcon(R.mipmap.app_icon)
                        .setNotificationIcon(R.mipmap.notification)
                        .setTargetActivity(MainActivity::class.java)
                        .setConfigPath("push/push_config_v1.json")
                        .setChannel(DownloadRoot.channel)
                        .build()

                PushSdk.getInstance().init(pushConfig)
            }

            // The export flag is read once here; later changes to the provider do not reach
            // AdManager.
            AdManager.getInstance().setExportEnabled(EditorConfigProvider.isExportAllowed())
            AndroidUtil.a(this, -1313968543)

            registerComponentCallbacks(memoryCallbacks)
            MediaCodecManager.getInstance().setApplication(this)

            LanguageManager.setLocaleProvider(ForceEnglishPreferenceProxy)

            //初始化 图片加载配置
            if (EditorConfigProvider.isTransitionEnabled()) {
                // Fresco is initialized only when transitions are enabled; otherwise this method
                // never calls Fresco.initialize.
                val imageConfigBuilder = ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true)
                        .setResizeAndRotateEnabledForNetwork(true)
                // On low-RAM devices every bitmap uses ARGB_4444 at any API level. The smaller
                // caches below apply only up to Android 7.1.
                if (ThemeManager.check(this).isLowRam) {
                    imageConfigBuilder.setBitmapsConfig(Bitmap.Config.ARGB_4444) //降低图片质量以减少内存消耗
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        imageConfigBuilder.setEncodedMemoryCacheParamsSupplier(object : DefaultBitmapMemoryCacheParamsSupplier(Preconditions.checkNotNull(getSystemService(
                                Context.ACTIVITY_SERVICE)) as ActivityManager) {
                            override fun get(): MemoryCacheParams {
                                val memoryParams = super.get()
                                // Quarters the default cache size and halves each other limit. For
                                // example, a default of 40 MB becomes 10 MB and 256 entries become
                                // 128.
                                return MemoryCacheParams(memoryParams.maxCacheSize / 4,
                                        memoryParams.maxCacheEntries / 2,
                                        memoryParams.maxEvictionQueueSize / 2,
                                        memoryParams.maxEvictionQueueEntries / 2,
                                        memoryParams.maxCacheEntrySize / 2)
                            }
                        })
                            .setBitmapMemoryCacheParamsSupplier(object : DefaultBitmapMemoryCacheParamsSupplier(Preconditions.checkNotNull(getSystemService(
                                    Context.ACTIVITY_SERVICE)) as ActivityManager) {
                                override fun get(): MemoryCacheParams {
                                    val memoryParams = super.get()
                                    return MemoryCacheParams(memoryParams.maxCacheSize / 4,
                                            memoryParams.maxCacheEntries / 2,
                                            memoryParams.maxEvictionQueueSize / 2,
                                            memoryParams.maxEvictionQueueEntries / 2,
                                            memoryParams.maxCacheEntrySize / 2)
                                }
                            })
                    }
                }
                Fresco.initialize(this, imageConfigBuilder.build())
            }
        }
        // This call and the three after it run in every process, outside the main-process check.
        AdManager.getInstance().init(this)//添加广告
        AppInitializer.init()
        MediaSdk.init(this)

        initCrashReport()
    }

    private fun initCrashReport() {
        CrashReport.initCrashReport(applicationContext, "BUGLY_APP_ID", false)
    }

    /**
     * Set to true only after a complete trim while the app was in the background.
     */
    var trimmedMemory = false

    private val memoryCallbacks: ComponentCallbacks2 = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            // Of the three accepted levels (40, 60, 80), only TRIM_MEMORY_COMPLETE (80) is greater
            // than MODERATE. So level 40 or 60 only clears Glide, while 80 with inForeground false
            // also saves the project and sets trimmedMemory.
            if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                DebugLog.d("MyApplication:", "回收数据--glide缓存,level:$level")
                GlideCacheManager.getGlideCacheManager().clearMemory(instance)
                if (level > ComponentCallbacks2.TRIM_MEMORY_MODERATE && !inForeground) {
                    ProjectDataHelper.saveIfModified()
                    trimmedMemory = true
                }
            }
        }

        // Intentionally empty: ComponentCallbacks2 requires this method, and language changes are
        // handled by the application's own onConfigurationChanged.
        override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {

        }

        override fun onLowMemory() {

        }
    }
}
