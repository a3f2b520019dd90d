/*
 * Shows slideshow themes as full-screen pages in a vertical pager, plays each theme's preview
 * video, and lets the user favorite, share, download or apply a theme. The view model's preview
 * list feeds the pager adapter. Selecting a page puts the still image back on the previous page
 * and makes the new page's holder build a fresh ExoPlayer, which a shared polling flow keeps in
 * step with the seek bar. Each page reads its download state from ThemeRepository, and progress
 * arrives through a listener filtered by the theme's zip path plus index. The activity keeps one
 * player field for all holders; it is released in onStop and rebuilt in onResume.
 */
package com.prisario.videoeditor.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.LifecycleOwnerEvent
import com.prisario.videoeditor.base.ViewModelActivity
import com.prisario.videoeditor.databinding.ActivityPreviewThemeBinding
import com.prisario.videoeditor.databinding.ItemThemePreviewBinding
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.FavoritePreference
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.ShareUtil
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.showView
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.viewmodel.ThemePreviewViewModel
import app.permission.AllMediaPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.ThemeRepository
import media.view.Analytics
import photo.video.maker.music.slideshow.R
import v4.DownloadProgressListener
import v4.DownloadRegistry

/**
 * Full-screen theme preview screen. It returns RESULT_OK or RESULT_CANCELED to the caller,
 * together with the page index that was showing.
 */
class ThemePreviewActivity : ViewModelActivity<ThemePreviewViewModel, ActivityPreviewThemeBinding>(),
    View.OnClickListener {
    companion object {
        /**
         * Extra key for the starting page in launch intents. finishWithIndex writes its result
         * under the same literal string "index".
         */
        val getIndexKey = "index"
        /**
         * Opens the preview in list mode at the given position. The list is cast rather than
         * converted, so callers must pass an ArrayList.
         */
        fun start(activity: Activity, themes: List<String>, position: Int) {
            val intent = Intent(activity, ThemePreviewActivity::class.java)
            intent.putExtra("type", ThemePreviewViewModel.ThemeTypes.listType)
            intent.putExtra(getIndexKey, position)
            intent.putStringArrayListExtra("list", themes as ArrayList<String>)
            activity.startActivity(intent)
        }
    }

    /**
     * Becomes true only in selectTheme, right before finishing. finishWithIndex reads it to choose
     * between RESULT_OK and RESULT_CANCELED.
     */
    var resultOk = false
    /**
     * Single player shared by every page. loadPlayer releases and replaces it, and onStop sets it
     * to null, so code that reads it must handle null.
     */
    var player: ExoPlayer? = null
    var dialog: DownloadADDialog? = null
        private set
    /**
     * Created as a property initializer, during construction. launchTheme uses it to request media
     * access before applying a theme.
     */
    val mediaPermission = AllMediaPermission.create(this)
    private val screenWidth by lazy { ScreenUtil.getScreenWidth(this) }
    /**
     * Cold flow: each collect in loadPlayer runs seekbarPollingFlow again, with its own loop.
     */
    val stateFlow: Flow<Unit> by lazy { flow<Unit> { seekbarPollingFlow(this) } }
    val favoritePreference by lazy { FavoritePreference(this) }
    /**
     * Subtracted from the window height in the insets listener to get the height left for the
     * video.
     */
    val bottomBarHeight by lazy { resources.getDimension(R.dimen.dp_88) }
    val dividerHeight by lazy { resources.getDimension(R.dimen.dp_4) }
    /**
     * Derived in the insets listener. bind applies it as the seek bar's bottom margin.
     */
    var seekBarMargin = 0f
    /**
     * Makes the jump to the starting position happen once, the first time the list is long enough
     * to contain it.
     */
    private var initialScroll = true
    lateinit var adapter: MediaViewHolder
    /**
     * Adapter position of the page being played. -1 means no page has been selected yet.
     */
    var currentIndex = -1
    /**
     * Job collecting stateFlow. It is cancelled before a new one starts, so only one collector
     * updates the seek bar.
     */
    var playbackJob: Job? = null
    override fun createBinding() = ActivityPreviewThemeBinding.inflate(layoutInflater)
    override fun initData(savedInstanceState: Bundle?) {}
    override fun restoreProject(savedInstanceState: Bundle?) {}
    /**
     * Missing extras fall back to position 0, type "hot" and an empty list. ThemePreviewContract
     * sends no list, so selectedThemes is empty in that case.
     */
    override fun handleIntent(intent: Intent?) {
        viewModel.position =
            intent?.getIntExtra(getIndexKey, 0) ?: 0
        viewModel.themeType = intent?.getStringExtra("type") ?: "hot"
        viewModel.selectedThemes =
            intent?.getStringArrayListExtra("list") ?: emptyList()
    }

    override fun createViewModel() = ViewModelProvider(this).get(ThemePreviewViewModel::class.java)
    override fun isLightStatusBar() = false
    override fun shouldUseLightStatusBar() = true
    fun isEdgeToEdge() = true
    override fun onInitViews(rootView: View?, savedInstanceState: Bundle?) {
        // Places the back button below the cutout or status bar, and computes the seek bar margin
        // from the space left for the video.
        ViewCompat.setOnApplyWindowInsetsListener(binding.back) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val cuts = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
            // From API 28 the display cutout inset is used. Older versions use the measured status
            // bar height.
            layoutParams.topMargin = if (Build.VERSION.SDK_INT >= 28) cuts.top else ScreenUtil.getStatusBarHeight(
                this
            )
            v.layoutParams = layoutParams
            val windowHeight = ScreenUtil.getScreenSize(this)
            // Example: on a 1080×2400 screen with a 100 px bottom inset, a 264 px bar and a 12 px
            // divider, mediaHeight is 2400−100−264−12 = 2024.
            val mediaHeight =
                (windowHeight[1] - systemBars.bottom - bottomBarHeight - dividerHeight).toInt()
            // This is the screen width times 16/9. Continuing the example, 1080·16/9 = 1920, which
            // is less than 2024, so seekBarMargin = 2024−1920+264 = 368.
            val mediaWidth = windowHeight[0] * 16 / 9f
            // When the 16:9 preview is shorter than the available space, the seek bar moves up by the difference
            seekBarMargin =
                if (mediaWidth < mediaHeight) mediaHeight - mediaWidth + bottomBarHeight else bottomBarHeight
            insets
        }
        // When the dialog's callback fires, it stops listening for that download tag. It then
        // makes the current page re-query its download state through the "state" payload.
        dialog = DownloadADDialog(this@ThemePreviewActivity, null, true) {
            DownloadRegistry.unregister(dialog!!.getDownloadTag()!!)
            adapter.notifyItemChanged(currentIndex, "state")
        }
        binding.back.setOnClickListener {
            finishWithIndex()
        }
        adapter = MediaViewHolder(emptyList())
        binding.viewPager.adapter = adapter
        binding.viewPager.orientation = 1
        // Keeps the neighbouring pages bound, so a page selected by a swipe usually already has a
        // holder.
        binding.viewPager.offscreenPageLimit = 1
        // Each new list replaces the items wholesale. The jump to viewModel.position has no
        // animation.
        viewModel.previewList.observe(this) {
            adapter.items = it
            adapter.notifyDataSetChanged()
            // The size check stops the pager from jumping while the list is still empty or too
            // short.
            if (initialScroll && viewModel.position < it.size) {
                binding.viewPager.setCurrentItem(viewModel.position, false)
                initialScroll = false
            }
        }
        viewModel.loadList()
        // System back goes through finishWithIndex, so the caller always gets a result that
        // includes the index.
        onBackPressedDispatcher.addCallback {
            finishWithIndex()
        }
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Hands playback from the old page to the new one. The old page shows its still image
            // again, and the new page gets a newly built player.
            override fun onPageSelected(position: Int) {
                if (currentIndex != -1) {
                    // This relies on the pager's first child being its internal RecyclerView,
                    // which is how holders are looked up by adapter position.
                    val rv = binding.viewPager.getChildAt(0) as RecyclerView
                    val previousHolder =
                        rv.findViewHolderForAdapterPosition(currentIndex) as MediaViewHolder.ThemeHolder?
                    if (previousHolder != null) {
                        previousHolder.binding.ivPreview.showView()
                    }
                }
                currentIndex = position
                Analytics.report()
                val rv = binding.viewPager.getChildAt(0) as RecyclerView
                val holder = rv.findViewHolderForAdapterPosition(position) as MediaViewHolder.ThemeHolder?
                if (holder == null) {
                    binding.viewPager.post {
                        val pageList = binding.viewPager.getChildAt(0) as RecyclerView
                        val pageHolder =
                            pageList.findViewHolderForAdapterPosition(position) as MediaViewHolder.ThemeHolder
                        pageHolder.loadPlayer(pageHolder.theme)
                    }
                } else {
                    holder.loadPlayer(holder.theme)
                }
            }
        })
    }

    /**
     * Activity-level listener. It handles only the back button; the page controls are handled in
     * ThemeHolder.onClick.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finishWithIndex()
        }
    }

    /**
     * Returns the pager's current item under "index". The result code is RESULT_OK only when
     * resultOk was set.
     */
    fun finishWithIndex() {
        val intent = Intent()
        intent.putExtra("index", binding.viewPager.currentItem)
        if (resultOk) {
            setResult(Activity.RESULT_OK, intent)
        } else {
            setResult(Activity.RESULT_CANCELED, intent)
        }
        finish()
    }

    /**
     * Pager adapter. Its ThemeHolder pages drive playback, favorites and downloads for each theme.
     */
    inner class MediaViewHolder(source: List<SlideshowEntity>) :
        RecyclerView.Adapter<MediaViewHolder.ThemeHolder>() {
        var items: List<SlideshowEntity> = source
        private var selectedPosition = -1
        private val previewHeight by lazy { ScreenUtil.getScreenWidth(this@ThemePreviewActivity) * 16 / 9 }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
            val binding = ItemThemePreviewBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ThemeHolder(binding)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
            holder.bind(items[position])
        }

        /**
         * With a "state" payload, only the download state is refreshed. With no payload, super
         * falls through to the two-argument overload, which runs a full bind. Any other non-empty
         * payload is ignored.
         */
        override fun onBindViewHolder(
            holder: ThemeHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (payloads.contains("state")) {
                holder.checkState()
            }
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        /**
         * A page leaving the window shows its still image again, so it never comes back with a
         * blank player surface.
         */
        override fun onViewDetachedFromWindow(holder: ThemeHolder) {
            holder.binding.ivPreview.showView()
            super.onViewDetachedFromWindow(holder)
        }

        inner class ThemeHolder(val binding: ItemThemePreviewBinding) : RecyclerView.ViewHolder(
            binding.root
        ),
            View.OnClickListener {
            /**
             * Assigned in bind. Most handlers dereference it with !!, so they must run after a
             * bind.
             */
            var theme: SlideshowEntity? = null
            private var loadingJob: Job? = null
            private var stateJob: Job? = null
            private var lastSeekMargin: Int = 0
            /**
             * Passed to ThemeRepository.saveTheme in both checkState and the download-end path.
             */
            val cachedPaths = ArrayList<String>()
            val failedPaths = ArrayList<String>()
            /**
             * Zip path plus theme index. Download callbacks for any other path are ignored.
             */
            var stateKey: String = ""

            init {
                binding.themeUse.setOnClickListener(this)
            }

            /**
             * Registered through DownloadRegistry.startDownload in checkState. Updates arrive only
             * while this page's state reports 1 or 2.
             */
            val downloadListener: DownloadProgressListener = object : DownloadProgressListener {
                override fun onDownloadStart(path: String?) {}
                override fun onDownloadProgress(path: String, currentLength: Long, totalLength: Long) {
                    if (path != stateKey) return
                    // Float percentage. For example, 512 of 2048 bytes gives 25.0.
                    val progress = currentLength.toFloat() * 100 / totalLength
                    binding.themeUse.setProgress(progress)
                }

                override fun onDownloadEnd(path: String?, flag: Int) {
                    if (path != stateKey) return
                    // With flag 0, an event is posted, the button is set to 100, and the
                    // download-end work runs on IO. Any other flag makes the page re-query its
                    // state.
                    if (flag == 0) {
                        AppBus.getInstance().post(
                            LifecycleOwnerEvent.create(
                                this@ThemePreviewActivity,
                                ThemeRepository.getThemeType(theme!!.themeEnum)
                            )
                        )
                        binding.themeUse.setProgress(100f)
                        if (path == theme!!.zipPath + theme!!.index) {
                            // Runs the end coroutine and then saves the theme with the filled path
                            // lists. Both run off the main thread.
                            lifecycleScope.launch(Dispatchers.IO) {
                                ThemeDownloadEndCoroutine(this@ThemeHolder).run()
                                ThemeRepository.saveTheme(theme!!, cachedPaths, failedPaths)
                            }
                        }
                    } else {
                        adapter.notifyItemChanged(currentIndex, "state")
                    }
                }
            }

            private val loadingCallback: (Boolean) -> Unit = { show ->
                runOnUiThread {
                    binding.playIcon.visibility = if (show) View.GONE else View.VISIBLE
                }
            }

            /**
             * Rebinds a recycled page to a new theme. It resets the listeners and overlays, loads
             * the favorite flag and download state, and shows the first frame as a still.
             */
            fun bind(theme: SlideshowEntity) {
                val ratio = this.theme?.previewType ?: RatioType.NONE
                this.theme = theme
                binding.playIcon.setOnClickListener(this)
                binding.playerView.setOnClickListener(this)
                binding.themeUse.setOnClickListener(this)
                binding.ivShare.setOnClickListener(this)
                binding.ivFavorite.setOnClickListener(this)
                binding.loading.showView()
                binding.vMaskBottom.hideView()
                binding.themeUse.setVip(theme.isVip)
                // The previous lookup is cancelled inside the new coroutine, so a slow result from
                // an earlier theme cannot overwrite this page's favorite icon.
                val previousJob = loadingJob
                loadingJob = lifecycleScope.launch {
                    previousJob?.cancel()
                    binding.ivFavorite.isSelected = favoritePreference.containsTheme(theme.index)
                }
                // Must be set before checkState, which registers the download listener under this
                // key.
                stateKey = this.theme!!.zipPath + this.theme!!.index
                checkState()
                // Glide rejects a destroyed activity, so binding stops before the image load.
                if (this@ThemePreviewActivity.isDestroyed) return
                // frame(0L) decodes the first frame of the preview video as the placeholder still.
                Glide.with(this@ThemePreviewActivity).load(this.theme?.pagPreviewDetailPath)
                    .apply(RequestOptions().frame(0L))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(binding.ivPreview)
                // The layout params are rewritten only when the margin differs from
                // lastSeekMargin.
                if (lastSeekMargin != seekBarMargin.toInt()) {
                    val layoutParams =
                        binding.ivSeekBar.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.bottomMargin = seekBarMargin.toInt()
                    binding.ivSeekBar.layoutParams = layoutParams
                }
            }

            override fun onClick(v: View) {
                when (v.id) {
                    R.id.iv_favorite -> {
                        // While the touch overlay is visible, taps on the favorite icon are
                        // ignored.
                        if (binding.ivFavoriteTouch.visibility == View.VISIBLE) return
                        // The icon's selected state mirrors the stored favorite, so it decides
                        // whether this tap removes or adds.
                        if (v.isSelected) {
                            lifecycleScope.launch {
                                favoritePreference.removeTheme(theme!!.index)
                                binding.ivFavorite.isSelected = false
                            }
                        } else {
                            lifecycleScope.launch {
                                favoritePreference.addTheme(theme!!.index, theme!!.themeEnum)
                                binding.ivFavorite.isSelected = true
                            }
                        }
                    }

                    // Tapping the video pauses the shared player. The play icon resumes it.
                    R.id.player_view -> {
                        player?.pause()
                        binding.playIcon.showView()
                    }

                    R.id.play_icon -> {
                        player?.play()
                        binding.playIcon.hideView()
                    }

                    R.id.theme_use -> {
                        lifecycleScope.launch { ThemeDownloadCoroutine(this@ThemePreviewActivity, this@ThemeHolder).run() }
                    }

                    R.id.iv_share -> {
                        ShareUtil.share(
                            this@ThemePreviewActivity,
                            "https://play.google.com/store/apps/details?id=photo.video.maker.music.slideshow"
                        )
                    }
                }
            }

            /**
             * A VIP theme goes to the purchase screen while billing is enabled. Otherwise media
             * permission is requested first, and selectTheme runs after it.
             */
            fun launchTheme() {
                if (theme!!.isVip && BillingHelper.billingEnabled) {
                    RemoveAdsActivity.launchActivity(this@ThemePreviewActivity)
                    return
                }
                mediaPermission.launch(lifecycleScope) {
                    selectTheme()
                }
            }

            /**
             * Any earlier check is cancelled, so only the latest one updates the button. The theme
             * is saved before its state is read on IO.
             */
            fun checkState() {
                stateJob?.cancel()
                stateJob = lifecycleScope.launch(Dispatchers.Main) {
                    ThemeRepository.saveTheme(
                        theme!!,
                        cachedPaths,
                        failedPaths
                    )
                    val state = withContext(Dispatchers.IO) {
                        ThemeRepository.getState(theme!!)
                    }
                    // State is mapped to the button: 0 stays 0, 1 or 2 becomes 1, and any other
                    // value becomes 2. For example, 3 shows as 2.
                    binding.themeUse.setState(if (state == 0) 0 else {
                        if (state != 1 && state != 2) 2 else 1
                    })
                    // For states 1 and 2, downloadListener is attached under stateKey so progress
                    // reaches this page.
                    if (state == 1 || state == 2) DownloadRegistry.startDownload(
                        stateKey,
                        downloadListener
                    )
                }
            }

            /**
             * Repeats the VIP gate. It then applies the theme and finishes with a positive result.
             */
            fun selectTheme() {
                val nonNull = theme ?: return
                if (nonNull.isVip && BillingHelper.billingEnabled) {
                    RemoveAdsActivity.launchActivity(this@ThemePreviewActivity)
                    return
                }
                lifecycleScope.launch(Dispatchers.Main) {
                    // Set before finishWithIndex so the caller receives RESULT_OK.
                    resultOk = true
                    selectThemeCoroutine(this@ThemePreviewActivity, resultOk)
                    finishWithIndex()
                }
            }

            /**
             * Rebuilds the shared player for this page's preview and wires the seek bar to it.
             * Playback starts as soon as the player is prepared.
             */
            @SuppressLint("UnsafeOptInUsageError")
            fun loadPlayer(entity: SlideshowEntity?) {
                val upstreamDataSourceFactory =
                    DefaultDataSourceFactory(this@ThemePreviewActivity,
                        DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
                    )
                // HTTP reads go through ThemeRepository's cache. The custom cache key is the
                // preview path itself, so every read of that path uses the same cache entry.
                val dataSourceFactory =
                    CacheDataSource.Factory().setCache(ThemeRepository.getCache())
                        .setUpstreamDataSourceFactory(
                            upstreamDataSourceFactory
                        ).setFlags(2)
                Analytics.report()
                val mediaItem = MediaItem.Builder().setUri(entity?.pagPreviewDetailPath).setCustomCacheKey(
                    entity?.pagPreviewDetailPath
                ).build()
                // The previous page's player is released first, so only one player exists at a
                // time.
                player?.let {
                    it.clearMediaItems()
                    it.stop()
                    it.release()
                }
                player = ExoPlayer.Builder(this@ThemePreviewActivity).build()
                binding.playerView.setPlayer(player)
                // If building the source fails, player becomes null. The null-safe calls below
                // then do nothing for this page.
                try {
                    player?.setMediaSource(
                        ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                            mediaItem
                        ), true
                    )
                    player?.playWhenReady = true
                    player?.prepare()
                } catch (e: Exception) {
                    e.printStackTrace()
                    player = null
                }
                // The single preview loops.
                player?.repeatMode = Player.REPEAT_MODE_ONE
                player?.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        // Once frames are ready, the still, spinner and play icon are hidden, and
                        // the bottom mask is shown over the video.
                        if (playbackState == Player.STATE_READY) {
                            binding.playIcon.hideView()
                            binding.ivPreview.hideView()
                            binding.loading.hideView()
                            binding.vMaskBottom.showView()
                        }
                    }
                })
                playbackJob?.cancel()
                playbackJob = lifecycleScope.launch {
                    // This flow emits about every 40 ms while playing, so the seek bar range and
                    // position follow playback once the duration is known.
                    stateFlow.collect {
                        // Skips the tick while no player exists, for example after onStop.
                        val current = player ?: return@collect
                        // Media3 reports an unset, negative duration until the media is known. The
                        // seek bar is updated only after that.
                        if (current.duration > 0) {
                            binding.ivSeekBar.max = current.duration.toInt()
                            binding.ivSeekBar.progress = current.currentPosition.toInt()
                        }
                    }
                }
                binding.ivSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Only user drags seek the player. Updates from the collector arrive with
                        // fromUser false, so they do not feed back into seekTo.
                        if (fromUser) player?.seekTo(progress.toLong())
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
            }

        }
    }

    /**
     * Frees the player and stops seek bar polling when the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        playbackJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    /**
     * onStop released the player, so the current page builds a new one here. With currentIndex at
     * -1, no holder is found and nothing happens.
     */
    override fun onResume() {
        super.onResume()
        val rv = binding.viewPager.getChildAt(0) as RecyclerView
        val holder = rv.findViewHolderForAdapterPosition(currentIndex) as MediaViewHolder.ThemeHolder?
        if (holder != null) {
            holder.binding.playIcon.hideView()
            holder.binding.ivPreview.hideView()
            holder.loadPlayer(holder.theme)
        }
    }

    /**
     * The surface is detached from the view before the player is released, and the field is set to
     * null so later taps and ticks skip it.
     */
    override fun onStop() {
        super.onStop()
        val rv = binding.viewPager.getChildAt(0) as RecyclerView
        val holder = rv.findViewHolderForAdapterPosition(currentIndex) as MediaViewHolder.ThemeHolder?
        if (holder != null) {
            holder.binding.playerView.player?.clearVideoSurface()
            holder.binding.playerView.setPlayer(null)
        }
        player?.stop()
        player?.release()
        player = null
    }

    /**
     * System bars hidden in this window reappear briefly when the user swipes.
     */
    override fun initWindow(savedInstanceState: Bundle?) {
        super.initWindow(savedInstanceState)
        WindowCompat.getInsetsController(
            window, window.decorView
        ).systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * The input array is laid out as: [0] type String, [1] start index Int, [2..5] four Ints sent
     * as "param1", [6] String "param2", [7] Float ratio. The result is true only for RESULT_OK.
     */
    class ThemePreviewWithAnimateContract :
        ActivityResultContract<Array<Any>, Boolean>() {
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            resultCode == Activity.RESULT_OK

        override fun createIntent(context: Context, input: Array<Any>): Intent {
            val intent = Intent(context, ThemePreviewActivity::class.java)
            intent.putExtra("type", input[0] as String)
            intent.putExtra(getIndexKey, input[1] as Int)
            // Copies indices 2, 3, 4 and 5, so the array needs at least eight elements.
            val copy = input.copyOfRange(2, 6)
            intent.putExtra("param1", copy.map {
                it as Int
            }.toIntArray())
            intent.putExtra("param2", input[6] as String)
            intent.putExtra("edit_ratio_select", input[7] as Float)
            return intent
        }
    }

    /**
     * Takes a type and a start index. The result pairs the OK flag with the returned index, and
     * the index defaults to 0 when no intent comes back.
     */
    class ThemePreviewContract :
        ActivityResultContract<Pair<String, Int>, Pair<Boolean, Int>>() {
        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Boolean, Int> =
            (resultCode == Activity.RESULT_OK) to (intent?.getIntExtra(
                "index",
                0
            ) ?: 0)

        override fun createIntent(context: Context, input: Pair<String, Int>): Intent {
            val intent = Intent(context, ThemePreviewActivity::class.java)
            intent.putExtra("type", input.first)
            intent.putExtra(getIndexKey, input.second)
            return intent
        }
    }
}
