/*
 * Loads remote theme, transition, particle, inner-border, sticker and music configurations when
 * the object is first touched, and turns each result into a signal on a shared flow that replays
 * its latest value. Each ConfigLoader request's onResult callback passes its result to a handler.
 * The handler updates the matching catalog or store, may post an AppBus event, emits the data's
 * hash code and logs the result. The theme, transition, particle and music flows are combined into
 * one eagerly shared flow that refreshes the theme catalog once all four have produced a value.
 * Callers wait through joinResources or startLoads, which launch jobs that end on the first value
 * of the relevant flow.
 */
package app.material

import android.os.Parcelable
import android.util.Log
import com.google.gson.Gson
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.LegacyEvent
import com.prisario.videoeditor.entity.InnerborderDataInfo
import com.prisario.videoeditor.entity.MusicEntity
import com.prisario.videoeditor.entity.StickerGifEntity
import com.prisario.videoeditor.entity.ParticleDataInfo
import com.prisario.videoeditor.entity.ThemeDataInfo
import com.prisario.videoeditor.entity.TransitionDataInfo
import com.prisario.videoeditor.model.MusicLibrary
import com.prisario.videoeditor.model.StickerGifStore
import com.prisario.videoeditor.utils.GsonUtil
import com.prisario.videoeditor.utils.config.InnerBorderConfig
import com.prisario.videoeditor.utils.config.InnerBorderVersionConfig
import com.prisario.videoeditor.utils.config.MusicConfig
import com.prisario.videoeditor.utils.config.MusicVersionConfig
import com.prisario.videoeditor.utils.config.ParticleConfig
import com.prisario.videoeditor.utils.config.ParticleVersionConfig
import com.prisario.videoeditor.utils.config.StickerConfig
import com.prisario.videoeditor.utils.config.StickerVersionConfig
import com.prisario.videoeditor.utils.config.ThemeConfig
import com.prisario.videoeditor.utils.config.ThemeVersionConfig
import com.prisario.videoeditor.utils.config.TransitionConfig
import com.prisario.videoeditor.utils.config.TransitionVersionConfig
import media.view.Analytics
import app.material.BorderCatalog
import app.material.ParticleCatalog
import app.material.TransitionSeriesRegistry
import logging.ErrorDescriber
import logging.ErrorLogger
import download.DownloadManager
import loader.ConfigLoader
import loader.ConfigRequest
import loader.ConfigResult
import retry.RetryPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Description: 负责远程下载
 */
object DownloadDataHelper {
    /** For callers that write DownloadDataHelper.instance. */
    val instance: DownloadDataHelper
        get() = this

    /**
     * Lets non-suspending callbacks push into a shared flow. tryEmit is tried twice and returns
     * false only when the buffer is full and a subscriber has not taken the earlier value yet. The
     * last fallback blocks the calling thread in runBlocking until emit is accepted.
     */
    fun <T> MutableSharedFlow<T>.emitWithRetry(value: T) {
        if (!tryEmit(value)) {
            if (!tryEmit(value)) {
                runBlocking {
                    emit(value)
                }
            }
        }
    }

    private val gson: Gson = GsonUtil.gson
    @Volatile
    private var stickerGifCheckJob: Job? = null
    @Volatile
    private var particleCheckJob: Job? = null
    @Volatile
    private var innerBorderCheckJob: Job? = null
    @Volatile
    private var transitionLoadJob: Job? = null
    @Volatile
    private var musicLoadJob: Job? = null
    @Volatile
    private var themeLoadJob: Job? = null


    /**
     * A replay of 1 keeps the latest theme, so a collector that arrives after the load still
     * receives it and first() returns at once.
     */
    private val themeFlow = MutableSharedFlow<ThemeDataInfo>(replay = 1)
    fun getThemeFlow() = themeFlow

    /**
     * Null data emits nothing, so any job waiting on this flow keeps waiting. The result is logged
     * in both cases.
     */
    private fun onThemeLoaded(result: ConfigResult<Parcelable>) {
        result.data?.let {
            themeFlow.emitWithRetry(it as ThemeDataInfo)
        }
        result.logConfigResult()
    }

    /**
     * Like the other Int flows, this one carries only the hash code of the loaded data as a loaded
     * signal. Identical data still emits again, because a shared flow does not drop equal values.
     */
    private val pagStickerFlow = MutableSharedFlow<Int>(replay = 1)
    fun getPagStickerFlow() = pagStickerFlow

    /**
     * Sticker data goes only to StickerGifStore and pagStickerFlow. That flow is not part of the
     * combined flow, so only stickerGifCheckJob waits on it.
     */
    private fun onStickerLoaded(
        flow: MutableSharedFlow<Int>,
        result: ConfigResult<ArrayList<String>>,
    ) {
        result.data?.let {
            StickerGifStore.filterStickerGifs(it as List<StickerGifEntity>) // the config parses StickerGifEntity items
            flow.emitWithRetry(it.hashCode())
        }
        result.logConfigResult()
    }

    private val particleFlow = MutableSharedFlow<Int>(replay = 1)
    fun getParticleFlow() = particleFlow

    private fun onParticleLoaded(
        flow: MutableSharedFlow<Int>,
        result: ConfigResult<ParticleDataInfo>,
    ) {
        result.data?.let {
            // The catalog update and the AppBus post both return before the flow emits, so a job
            // released by first() resumes after both calls.
            ParticleCatalog.updateData(it.data)
            AppBus.getInstance().post(LegacyEvent(8))
            flow.emitWithRetry(it.hashCode())
        }
        result.logConfigResult()
    }

    private val transitionFlow = MutableSharedFlow<Int>(replay = 1)
    fun getTransitionFlow() = transitionFlow

    private fun onTransitionLoaded(
        flow: MutableSharedFlow<Int>,
        result: ConfigResult<TransitionDataInfo>,
    ) {
        result.data?.let {
            // The registry is filled before the event and the signal, following the same order as
            // the particle handler.
            TransitionSeriesRegistry.register(it)
            AppBus.getInstance().post(LegacyEvent(2))
            flow.emitWithRetry(it.hashCode())
        }
        result.logConfigResult()
    }

    private val innerBorderFlow = MutableSharedFlow<Int>(replay = 1)
    fun getInnerBorderFlow() = innerBorderFlow

    private fun onInnerBorderLoaded(
        flow: MutableSharedFlow<Int>,
        result: ConfigResult<InnerborderDataInfo>,
    ) {
        result.data?.let {
            BorderCatalog.updateData(it.data)
            AppBus.getInstance().post(LegacyEvent(4))
            flow.emitWithRetry(it.hashCode())
        }
        result.logConfigResult()
    }

    private val musicFlow = MutableSharedFlow<Int>(replay = 1)
    fun getMusicFlow() = musicFlow

    private fun onMusicLoaded(
        flow: MutableSharedFlow<Int>,
        result: ConfigResult<LinkedHashMap<String, List<MusicEntity>>>,
    ) {
        result.data?.let {
            // The whole ordered map goes to MusicLibrary, and its hash becomes the music signal.
            MusicLibrary.loadMusic(it)
            flow.emitWithRetry(it.hashCode())
        }
        result.logConfigResult()
    }

    /**
     * Writes diagnostics only when ErrorLogger.isEnabled, at error level under a fixed tag. The
     * source code is mapped 0, 1 and 2 to the assets, sdcard and online labels, and any other
     * value prints as UNKNOWN. Example: from = 2 with a non-null payload logs the payload's simple
     * class name, then FROM_ONLINE, the status, the data and the described exception.
     */
    fun ConfigResult<*>.logConfigResult() {
        if (ErrorLogger.isEnabled) {
            data?.let {
                Log.e("DownloadDataHelperKt", "type:${it.javaClass.simpleName}")
            }
            Log.e("DownloadDataHelperKt", "onConfigLoaded getFrom:" + when (from) {
                0 -> "FROM_ASSETS"
                1 -> "FROM_SDCARD"
                2 -> "FROM_ONLINE"
                else -> "UNKNOWN"
            })
            Log.e("DownloadDataHelperKt", "onConfigLoaded getResult:" + status)
            Log.e("DownloadDataHelperKt", "onConfigLoaded getData:" + data)
            Log.e(
                "DownloadDataHelperKt",
                "onConfigLoaded getConfigException:" + ErrorDescriber.describe(exception)
            )
        }

    }

    /**
     * Declared after the four flows it reads, because object properties initialize in declaration
     * order. combine emits nothing until theme, transition, particle and music have each emitted
     * once. After that it reruns the block on every later emission of any of them, for example a
     * new theme from initConfig. Only the theme value is used; the other three act as gates.
     */
    private val combinedFlow = combine(
        themeFlow,
        transitionFlow,
        particleFlow,
        musicFlow,
    ) { theme, _, _, _ ->
        ThemeCatalogHolder.updateData(theme)
        AppBus.getInstance().post(LegacyEvent(1))
        Analytics.trackLoadStart()
        // This theme hash is the value the shared flow replays to startThemeLoad's job.
        theme.hashCode()
    }.shareIn(GlobalScope, SharingStarted.Eagerly, 1)

    /**
     * Sharing starts eagerly in GlobalScope, so the block above runs even if this getter is never
     * called. Callers receive the last hash through the replay of 1.
     */
    fun getCombinedFlow() = combinedFlow


    /**
     * Runs once, on first access of the object. InnerBorder is given the DownloadManager instance,
     * then six requests are issued. Each request's onResult routes into a handler with its own
     * flow, and the casts expect the loader to deliver the type named in the handler's parameter.
     */
    init {
        //初始化
        InnerBorder.Companion.initialize(DownloadManager.instance)
        //主题数据
        requestThemeConfig()

        ConfigLoader.get().load(
            ConfigRequest.Builder<Parcelable>()
                .name("transition_data")
                .dataConfig(TransitionConfig.INSTANCE)
                .versionConfig(TransitionVersionConfig.INSTANCE)
                .retryPolicy(RetryPolicy(295))
                .cacheable(false)
                .onResult { result: ConfigResult<Parcelable?> ->
                    onTransitionLoaded(transitionFlow, result as ConfigResult<TransitionDataInfo>)
                }
                .build()
        )

        ConfigLoader.get().load(
            ConfigRequest.Builder<Parcelable>()
                .name("particle_data")
                .dataConfig(ParticleConfig.INSTANCE)
                .versionConfig(ParticleVersionConfig.INSTANCE)
                .retryPolicy(RetryPolicy(295))
                .cacheable(false)
                .onResult { result: ConfigResult<Parcelable?> ->
                    onParticleLoaded(particleFlow, result as ConfigResult<ParticleDataInfo>)
                }
                .build()
        )
        ConfigLoader.get().load(
            ConfigRequest.Builder<Parcelable>()
                .name("innerborder_data")
                .dataConfig(InnerBorderConfig.INSTANCE)
                .versionConfig(InnerBorderVersionConfig.INSTANCE)
                .retryPolicy(RetryPolicy(295))
                .cacheable(false)
                .onResult { result: ConfigResult<Parcelable?> ->
                    onInnerBorderLoaded(innerBorderFlow, result as ConfigResult<InnerborderDataInfo>)
                }
                .build()
        )
        // Unlike the other requests, this one does not call cacheable(false), so the builder's
        // default applies.
        ConfigLoader.get().load(
            ConfigRequest.Builder<ArrayList<String>>()
                .name("pagsticker")
                .dataConfig(StickerConfig.INSTANCE)
                .versionConfig(StickerVersionConfig.INSTANCE)
                .retryPolicy(RetryPolicy(295))
                .onResult { result ->
                    onStickerLoaded(pagStickerFlow, result)
                }
                .build()
        )

        ConfigLoader.get().load(
            ConfigRequest.Builder<LinkedHashMap<String, List<MusicEntity>>>()
                .name("music")
                .dataConfig(MusicConfig.INSTANCE)
                .versionConfig(MusicVersionConfig.INSTANCE)
                .retryPolicy(RetryPolicy(295))
                .cacheable(false)
                .onResult { result ->
                    onMusicLoaded(musicFlow, result)
                }
                .build()
        )
    }

    /**
     * Shared by init and initConfig so the theme can be fetched again. A new result replaces the
     * replayed theme and reruns the combine block once the other three gating flows hold values.
     */
    private fun requestThemeConfig() {
        ConfigLoader.get().load(
            ConfigRequest.Builder<Parcelable>()
                .name("theme")
                .dataConfig(ThemeConfig.INSTANCE)
                .versionConfig(ThemeVersionConfig.INSTANCE)
                .retryPolicy(RetryPolicy(295))
                .cacheable(false)
                .onResult { result: ConfigResult<Parcelable?> ->
                    onThemeLoaded(result as ConfigResult<Parcelable>)
                }
                .build()
        )
    }

    /**
     * Re-requests only the theme. The other configurations are requested once, in init.
     */
    fun initConfig() {
        requestThemeConfig()
    }

    /**
     * 加入资源加载
     * load 位标志: 1 主题, 2 转场, 4 内边框, 8 粒子, 16 贴纸, 32 音乐
     */
    suspend fun joinResources(load: Int) {
        // load1 collects the bits whose jobs this call must wait for. A bit is set when its job
        // was just started, or when its job exists and is not completed. Example: load = 33 (theme
        // and music) with no theme job yet and a finished music job gives load1 = 1, so only
        // themeLoadJob is joined.
        var load1 = 0
        if (load and 4 == 4) {
            if (innerBorderCheckJob == null) {
                //新建job
                startInnerBorderCheck()
                load1 = load1 or 4
            } else {
                innerBorderCheckJob!!.apply {
                    if (!isCompleted)
                        load1 = load1 or 4
                }
            }
        }
        if (load and 8 == 8) {
            if (particleCheckJob == null) {
                //新建job
                startParticleCheck()
                load1 = load1 or 8
            } else {
                particleCheckJob!!.apply {
                    if (!isCompleted)
                        load1 = load1 or 8
                }
            }
        }
        if (load and 2 == 2) {
            if (transitionLoadJob == null) {
                //新建job
                startTransitionLoad()
                load1 = load1 or 2
            } else {
                transitionLoadJob!!.apply {
                    if (!isCompleted)
                        load1 = load1 or 2
                }
            }
        }
        if (load and 16 == 16) {
            if (stickerGifCheckJob == null) {
                //新建job
                startStickerGifCheck()
                load1 = load1 or 16
            } else {
                stickerGifCheckJob!!.apply {
                    if (!isCompleted)
                        load1 = load1 or 16
                }
            }
        }
        if (load and 1 == 1) {
            // The theme job waits on the combined flow, so requesting bit 1 also waits for
            // transition, particle and music data, even when those bits are absent from load.
            if (themeLoadJob == null) {
                //新建job
                startThemeLoad()
                load1 = load1 or 1
            } else {
                themeLoadJob!!.apply {
                    if (!isCompleted)
                        load1 = load1 or 1
                }
            }
        }
        if (load and 32 == 32) {
            if (musicLoadJob == null) {
                //新建job
                startMusicLoad()
                load1 = load1 or 32
            } else {
                musicLoadJob!!.apply {
                    if (!isCompleted)
                        load1 = load1 or 32
                }
            }
        }
        // Joins start only after every needed job has been launched, so the waits overlap and the
        // total is the slowest one rather than the sum. Each !! relies on the marked bit's field
        // having been set above.
        if (load1 and 4 == 4) {
            innerBorderCheckJob!!.join()
        }
        if (load1 and 8 == 8) {
            particleCheckJob!!.join()
        }
        if (load1 and 2 == 2) {
            transitionLoadJob!!.join()
        }
        if (load1 and 16 == 16) {
            stickerGifCheckJob!!.join()
        }
        if (load1 and 1 == 1) {
            themeLoadJob!!.join()
        }
        if (load1 and 32 == 32) {
            musicLoadJob!!.join()
        }
    }

    /**
     * Completes as soon as innerBorderFlow holds a value. Because of the replay, this is immediate
     * if the border config has already arrived.
     */
    fun startInnerBorderCheck() {
        innerBorderCheckJob = GlobalScope.launch {
            getInnerBorderFlow().first()
        }
    }

    fun startParticleCheck() {
        particleCheckJob = GlobalScope.launch {
            getParticleFlow().first()
        }
    }

    /**
     * Private, unlike the other start functions, so outside callers reach the sticker wait only
     * through joinResources or startLoads.
     */
    private fun startStickerGifCheck() {
        stickerGifCheckJob = GlobalScope.launch {
            getPagStickerFlow().first()
        }
    }

    /**
     * Starts a job for each bit in loadType without checking for existing jobs, so each call
     * replaces the stored Job, and it returns without waiting. Analytics.trackLoadStart is
     * recorded on every call, even when loadType = 0. The start order differs from joinResources,
     * but each job waits only on its own flow.
     */
    fun startLoads(loadType: Int) {
        Analytics.trackLoadStart()
        if (loadType and 4 == 4) {
            startInnerBorderCheck()
        }
        if (loadType and 8 == 8) {
            startParticleCheck()
        }
        if (loadType and 2 == 2) {
            startTransitionLoad()
        }
        if (loadType and 16 == 16) {
            startStickerGifCheck()
        }
        if (loadType and 32 == 32) {
            startMusicLoad()
        }
        if (loadType and 1 == 1) {
            startThemeLoad()
        }
    }

    fun startMusicLoad() {
        musicLoadJob = GlobalScope.launch {
            getMusicFlow().first()
        }
    }

    /**
     * Waits on the combined flow rather than themeFlow alone, so it completes only after the
     * combine block has updated the theme catalog at least once.
     */
    fun startThemeLoad() {
        themeLoadJob = GlobalScope.launch {
            getCombinedFlow().first()
        }
    }

    fun startTransitionLoad() {
        // This is the only job launched on Dispatchers.IO; the other jobs use GlobalScope's
        // default dispatcher.
        transitionLoadJob = GlobalScope.launch(Dispatchers.IO) {
            getTransitionFlow().first()
        }
    }
}
