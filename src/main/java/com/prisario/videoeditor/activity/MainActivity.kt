/*
 * Drives the home screen. It wires the tool buttons and draft thumbnails to click handlers and
 * shows the three latest drafts supplied by MainViewModel. Most entries open the selection, trim,
 * photo, poster or theme screens behind an interstitial ad, and many also behind a media
 * permission check. Drafts flow from viewModel.drafts into updateDrafts and bindDraftItem. A
 * tapped draft is loaded through MediaDataRepository with a DbLoadListener, which later opens the
 * editor. Lifecycle callbacks keep the billing listener registered while resumed, refresh the view
 * model on each resume, and release codec, export and download state in onDestroy.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prisario.mediasdk.module.mediacodec.MediaCodecManager
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.photoeditor.manager.GoHomeDelegate
import com.prisario.photoeditor.manager.GoShareDelegate
import com.prisario.photoeditor.manager.params.PosterParams
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityMainBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.StudioEntity
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.AdManagerKt
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.utils.getClassSimpleName
import com.prisario.videoeditor.viewmodel.MainViewModel
import billing.ProductManager
import media.view.Analytics
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.DensityUtil
import export.ExportGuardHolder
import kotlinx.coroutines.Dispatchers
import com.prisario.videoeditor.utils.AndroidUtil2
import helper.PrivacyConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.material.DownloadDataHelper
import photo.video.maker.music.slideshow.R
import poster.PosterLauncher
import startup.StartupHelper
import app.permission.AllMediaPermission
import v4.DownloadRegistry

class MainActivity : ViewBindingActivity<ActivityMainBinding>(), View.OnClickListener {

    companion object {
        private val layoutWeights = floatArrayOf(0.36363637f, 0.21818182f, 0.21818182f, 0.09090909f, 0.10909091f)
    }

    /**
     * Two separate permission helpers are kept. The first is used only by requestPermissions at
     * startup; the second gates the click flows that open pickers or trimming.
     */
    private val startupMediaPermission = AllMediaPermission.create(this)
    private val mediaPermission = AllMediaPermission.create(this)

    override fun isLightStatusBar(): Boolean {
        return true
    }

    lateinit var viewModel: MainViewModel
    private var lastDraft: StudioEntity? = null

    override fun restoreProject(savedInstanceState: Bundle?) {}

    override fun initEventAndData(savedInstanceState: Bundle?) {

        // Set here for the first frame and refreshed on each ON_RESUME by the observer below.
        binding.flGiftLayout.visibility = if (BillingHelper.billingEnabled) View.VISIBLE else View.GONE
        lifecycle.addObserver(object : LifecycleEventObserver {
            // One listener instance is kept, so the unregister on ON_PAUSE removes the same object
            // that ON_RESUME registered. As a result, product updates only reach the view while
            // the screen is resumed.
            private val productUpdateListener = ProductUpdateListener(this@MainActivity)
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        binding.flGiftLayout.visibility = if (BillingHelper.billingEnabled) View.VISIBLE else View.GONE
                        ProductManager.getInstance().getObservers().register(productUpdateListener)
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        ProductManager.getInstance().getObservers().unregister(productUpdateListener)
                    }

                    else -> {}
                }
            }
        })

        // Moves the toolbar down by the status bar height. Assigning layoutParams back is what
        // requests the relayout; mutating the object alone would not.
        binding.root.setInsetsCallback { insets ->
            val statusBarInsets = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.statusBars())
            val params = binding.toolbar.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = statusBarInsets.top
            binding.toolbar.layoutParams = params
        }
        MediaDataRepository.setOpenEtra(false)
        // A null bundle means a fresh launch, so the exit dialog call is skipped when the activity
        // is recreated from saved state.
        if (null == savedInstanceState) {
            AdManager.showExitDialog(this)
        }
        binding.functions1.apply {
            listOf(click1, click2, click3, click4).forEach {
                it.setOnClickListener(this@MainActivity)
            }
            // The second row's buttons are looked up by id from the included layout root rather
            // than through binding fields. onClick then dispatches all of them by id.
            listOf(R.id.click_21, R.id.click_22, R.id.click_23, R.id.click_24).forEach {
                root.findViewById<View>(it).setOnClickListener(this@MainActivity)
            }
        }
        listOf(binding.ivBanner, binding.llEdit, binding.llSlideshow, binding.llMyDrafts, binding.create, binding.ivSetting).forEach {
            it.setOnClickListener(this)
        }
        PrivacyConfig.getInstance().setEnabled(true)
        // Prepared here and released and cleared in onDestroy.
        MediaCodecManager.instance().prepare()
        // Two cards share the screen width minus 40 dp. For example, on a 1080 px screen where 40
        // dp is 110 px, each card gets (1080 - 110) / 2 = 485 px, and its height is then fitted to
        // that width.
        val itemWidth = (ScreenUtil.getScreenWidth(this) - DensityUtil.dp(40f)) / 2
        ViewUtils.fitViewHeightToAspect(this, binding.llEdit, itemWidth)
        ViewUtils.fitViewHeightToAspect(this, binding.llSlideshow, itemWidth)

        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        // drafts drives updateDrafts. videoCount only switches the texts between the empty and
        // non-empty wording, with 0 meaning no saved video.
        viewModel.drafts.observe(this) { drafts ->
            updateDrafts(drafts)
        }
        viewModel.videoCount.observe(this) {
            if (it == 0) {
                binding.createNow.setText(R.string.create_now)
                binding.noVideoTip.setText(R.string.no_draft_title)
            } else {
                binding.createNow.setText(R.string.view_now)
                binding.noVideoTip.setText(R.string.project_video_exist)
            }
        }
        requestPermissions()
        StartupHelper.getInstance().init(this, savedInstanceState)

        // 注册 Setting 跳转回调
        settingLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                settingsChanged = true  // ← 通知 onDestroy：不要释放缓存
                DebugLog.log(this@MainActivity.getClassSimpleName(), "settingLauncher")
                // Only a RESULT_OK return reloads the download configuration, and it runs on the
                // IO dispatcher so the main thread does not wait. Other results change nothing.
                GlobalScope.launch(Dispatchers.IO) {
                    DownloadDataHelper.initConfig()
                }
            }
        }
    }

    // 设置页返回 RESULT_OK 时置位（用于 onDestroy 判断）
    private var settingsChanged = false

    // 释放下载登记与导出锁
    private fun releaseEditorResources() {
        // Called from onDestroy only when settingsChanged is false; ExportGuardHolder.clear still
        // runs afterwards in both cases.
        DownloadRegistry.reset()
        DownloadRegistry.clear()
        ExportGuardHolder.getInstance().release()
    }

    /**
     * Fills one draft slot. A non-null draft shows its thumbnail and duration and opens the draft
     * on tap; a null slot becomes an add button that starts a new project. Glide.with throws for a
     * destroyed activity, so the check returns before any load, while the view state set above it
     * stays.
     */
    fun bindDraftItem(durationView: TextView, iconView: ImageView, draft: StudioEntity?) {
        if (draft != null) {
            iconView.background = null
            durationView.visibility = View.VISIBLE
            iconView.visibility = View.VISIBLE
            iconView.scaleType = ImageView.ScaleType.CENTER_CROP
            if (isDestroyed) return
            // Type 1 drafts are decoded at a frame 800000 µs in, skipping the memory cache and
            // caching everything on disk. Other types load the path scaled to 400 x 400.
            if (draft.type == 1) {
                val requestOption = RequestOptions()
                requestOption.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).frame(800000L).lock()
                Glide.with(this).applyDefaultRequestOptions(requestOption).load(draft.path).dontAnimate().into(iconView)
            } else {
                Glide.with(this).load(draft.path).override(400, 400).dontAnimate().into(iconView)
            }
            Analytics.record()
            // Durations are in milliseconds. 3600000 ms or more goes to formatHms, so 3725000 ms
            // takes that branch, while 125000 ms is formatted with the mm:ss pattern.
            durationView.text = if (draft.duration >= 3600 * 1000L) TimeUtils.formatHms(draft.duration) else TimeUtils.format(draft.duration, "mm:ss")
            iconView.setOnClickListener(draftClickListener)
        } else {
            iconView.setBackgroundResource(R.drawable.shape_drawable_add_draft_bg)
            iconView.setOnClickListener(addDraftClickListener)
            iconView.setImageResource(R.drawable.vector_drawable_add_draft)
            iconView.visibility = View.VISIBLE
            // Hidden in a posted runnable, so the change applies after the work already queued on
            // the view's handler rather than immediately.
            durationView.post {
                durationView.visibility = View.GONE
            }
        }
    }

    /**
     * Needs drafts[0] always, and three entries whenever a draft is present, because slots one to
     * three are read by index. With no draft, the create card and background are shown and
     * loadDrafts is called. Otherwise all three slots are bound, and null entries become add
     * buttons.
     */
    private fun updateDrafts(drafts: List<StudioEntity?>) {
        if (CollectionUtils.isNull(lastDraft) && drafts[0] == null) {
            binding.layoutDrafts.visibility = View.GONE
            binding.create.visibility = View.VISIBLE
            binding.draftBg.visibility = View.VISIBLE
            viewModel.loadDrafts()
        } else {
            binding.layoutDrafts.visibility = View.VISIBLE
            binding.create.visibility = View.GONE
            binding.draftBg.visibility = View.INVISIBLE
            bindDraftItem(binding.tvDrafts1Duration, binding.ivDrafts1Icon, drafts[0])
            bindDraftItem(binding.tvDrafts2Duration, binding.ivDrafts2Icon, drafts[1])
            bindDraftItem(binding.tvDrafts3Duration, binding.ivDrafts3Icon, drafts[2])
        }
    }

    private val draftClickListener = View.OnClickListener {
        // The draft opens after the feature interstitial. The loading indicator shown here is
        // dismissed by DbLoadListener on both success and failure.
        AdManagerKt.showFeatureInterstitialAdWhenResumed(this) {
            showLoading("")
            MediaDataRepository.getInstance().setHasEdit(true)
            // Maps the tapped thumbnail to its slot: the second icon gives 1, the third gives 2,
            // and anything else, including the first icon, gives 0.
            MediaDataRepository.getInstance().local2Current(when (it) {
                binding.ivDrafts2Icon -> 1
                binding.ivDrafts3Icon -> 2
                else -> 0
            }, DbLoadListener(this))
        }
    }

    fun requestPermissions() {
        // Both outcomes send the same analytics report, so a denial does not stop the startup
        // report.
        startupMediaPermission.request(
            lifecycleScope,
            onGranted = {
                Analytics.record()
                Analytics.getInstance()
                    .report(this@MainActivity)
            },
            onDenied = {
                Analytics.record()
                Analytics.getInstance()
                    .report(this@MainActivity)
            }
        )
    }

    override fun createBinding() = ActivityMainBinding.inflate(layoutInflater)

    override fun needsEventBus(): Boolean {
        return true
    }

    /**
     * Back finishes the activity from the exit interstitial's callback instead of calling
     * super.onBackPressed, so the ad flow decides when the screen closes.
     */
    override fun onBackPressed() {
        AdManager.showInterstitialExit(this) {
            super.finish()
        }
    }

    private val addDraftClickListener = View.OnClickListener {
        // The transition series is reset to TransitionSeries.DEFAULT before SelectClipActivity
        // starts, so a new project begins from the default series.
        mediaPermission.launchChecked(lifecycleScope) {
            MediaDataRepository.setCurrentTransitionSeries(TransitionSeries.DEFAULT)
            startActivityClass(SelectClipActivity::class.java)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // With at least one saved video, the button opens DraftAndWorkActivity with extra 9.
            // With none, it starts a new project the same way the add-draft slot does.
            R.id.create -> {
                val draftCount = viewModel.videoCount.value!!
                if (draftCount > 0) {
                    val intent = Intent(this, DraftAndWorkActivity::class.java)
                    intent.putExtra("to_draft_and_work", 9)
                    startActivity(intent)
                } else {
                    mediaPermission.launchChecked(lifecycleScope) {
                        MediaDataRepository.setCurrentTransitionSeries(TransitionSeries.DEFAULT)
                        startActivityClass(SelectClipActivity::class.java)
                    }
                }
            }

            // Settings is launched through settingLauncher so that its result can trigger the
            // config reload registered in initEventAndData.
            R.id.iv_setting -> {
                intent = Intent(this, SettingsActivity::class.java)
                settingLauncher?.launch(intent)
            }

            R.id.ll_slideshow -> {
                AdManager.showInterstitialFeatures(this) {
                    PickThemeActivity.openAllTheme(this)
                }
            }

            R.id.ll_edit -> {
                AdManager.showInterstitialFeatures(this) {
                    mediaPermission.launchChecked(lifecycleScope) {
                        MediaDataRepository.setCurrentTransitionSeries(TransitionSeries.DEFAULT)
                        startActivityClass(SelectClipActivity::class.java)
                    }
                }
            }

            // Extra 9 is sent only when lastDraft exists and has type 1; otherwise the extra is
            // 10.
            R.id.ll_my_drafts -> {
                val intent = Intent(this, DraftAndWorkActivity::class.java)
                intent.putExtra(
                    "to_draft_and_work",
                    if (CollectionUtils.isNull(lastDraft) || lastDraft!!.type != 1) 10 else 9
                )
                startActivity(intent)
            }

            R.id.iv_banner -> {
                startActivityClass(MaterialActivity::class.java)
            }

            // Crop mode clears the repository data, then opens VideoTrimActivity with MODE_CROP as
            // SELECT_MODE.
            R.id.click4 -> {
                AdManager.showInterstitialFeatures(this) {
                    mediaPermission.launchChecked(lifecycleScope) {
                        MediaDataRepository
                            .clearData()
                        val intent = Intent(this, VideoTrimActivity::class.java)
                        intent.putExtra(VideoTrimActivity.SELECT_MODE, VideoTrimActivity.MODE_CROP)
                        startActivity(intent)
                    }
                }
            }

            // Same as crop but with no SELECT_MODE extra set.
            R.id.click3 -> {
                AdManager.showInterstitialFeatures(this) {
                    mediaPermission.launchChecked(lifecycleScope) {
                        MediaDataRepository
                            .getInstance()
                            .clearData()
                        startActivityClass(VideoTrimActivity::class.java)
                    }
                }
            }

            // Compress mode clears data, then goes through VideoTrimActivity.launch instead of a
            // hand-built Intent.
            R.id.click2 -> {
                AdManager.showInterstitialFeatures(this) {
                    mediaPermission.launchChecked(lifecycleScope) {
                        MediaDataRepository
                            .getInstance()
                            .clearData()
                        VideoTrimActivity.launch(this, VideoTrimActivity.MODE_COMPRESS)
                    }
                }
            }

            R.id.click1 -> {
                AdManager.showInterstitialFeatures(this) {
                    startActivityClass(VideoToAudioActivity::class.java)
                }
            }

            // The three photo entries differ only in target and extras. This one opens the photo
            // picker with mode edit_photo; the next two open the clip picker with edit_photo set
            // to 1 or 2.
            R.id.click_21 -> {
                AdManager.showInterstitialFeatures(this) {
                    mediaPermission.launchChecked(lifecycleScope) {
                        val intent = Intent(this, SelectPhotoActivity::class.java)
                        intent.putExtra("mode", "edit_photo")
                        startActivity(intent)
                    }
                }
            }
            R.id.click_22 -> {
                AdManager.showInterstitialFeatures(this) {
                    mediaPermission.launchChecked(lifecycleScope) {
                        val intent = Intent(this, SelectClipActivity::class.java)
                        intent.putExtra("mode", "edit_photo")
                        intent.putExtra("edit_photo", 1)
                        startActivity(intent)
                    }
                }
            }
            R.id.click_23 -> {
                AdManager.showInterstitialFeatures(this) {
                    mediaPermission.launchChecked(lifecycleScope) {
                        val intent = Intent(this, SelectClipActivity::class.java)
                        intent.putExtra("mode", "edit_photo")
                        intent.putExtra("edit_photo", 2)
                        startActivity(intent)
                    }
                }
            }
            // The poster entry has no permission check and passes fresh share and home delegates.
            R.id.click_24 -> {
                AdManager.showInterstitialFeatures(this) {
                    PosterLauncher.open(this, 0
                        , PosterParams().setShareDelegate(GoShareDelegate()).setHomeDelegate(GoHomeDelegate())
                    )
                }
            }
        }
    }

    /**
     * Teardown runs in this order: the codec manager is released, then cleared; exports are
     * cancelled before the manager is released; the download registry and export guard are
     * released unless settings returned RESULT_OK; and the export guard is cleared in every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaCodecManager.instance().release()
        MediaCodecManager.instance().clear()

        val exportMgr = MediaExportManager
        exportMgr.cancelAll()
        exportMgr.release()

        // 从设置页返回过则跳过释放
        if (!settingsChanged) {
            releaseEditorResources()
        }
        ExportGuardHolder.getInstance().clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DebugLog.info(getClassSimpleName(), "onNewIntent..")
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Refreshes drafts and counts on each return to this screen, and clears the static activity
     * references held by SelectClipActivity and VideoTrimActivity.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
        SelectClipActivity.activityRef = null
        VideoTrimActivity.activityRef = null
        AdManager.showAppOpenAd(this)
        BillingHelper.showRemoveAdsIfNeeded(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Activity.startActivity routes through this method, so each explicit launch of a BaseActivity
     * subclass marks the app-open ad as pending. Implicit intents have no component class name and
     * are skipped.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        val className = intent.component?.className
        className?.let {
            if (AndroidUtil2.isSubclass(it, BaseActivity::class.java)) {
                AdManager.setAppOpenPending(true)
            }
        }
    }

    private var settingLauncher: ActivityResultLauncher<Intent>? = null
}
