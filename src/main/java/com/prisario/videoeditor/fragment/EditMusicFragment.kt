/*
 * Lets the user pick a background music track, trim it to a start/end window with a waveform and
 * buttons, and hand the result to the editor. onInitView gets activity-scoped view models, builds
 * a three-page pager of music sources and wires every control. initData then loads the project's
 * external audio list and theme audio from MediaDataRepository and shows the first one through
 * setMusic, which creates the AudioPlayer that every trim control reads and writes. Picking a
 * track in a page arrives as a MediaEntityEvent on AppBus, which is only subscribed between
 * onResume and onPause. Saving goes save → saveCut → trimMusic → cutMusic. That path runs a
 * background cut task through MediaExportManager and emits a CutMusicItem, or null when nothing is
 * cut, on editorViewModel.cutMusicFlow before leaving the screen.
 */
package com.prisario.videoeditor.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.videoeditor.Event.ActiveEvent
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.MediaEntityEvent
import com.prisario.videoeditor.Event.MusicUpdateEvent
import com.prisario.videoeditor.Event.RemoveOriginMusicEvent
import com.prisario.videoeditor.Event.TextPairEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.edit.EditMusicActivity
import com.prisario.videoeditor.adapter.MusicViewPager
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentEditMusicBinding
import com.prisario.videoeditor.entity.CutMusicItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.MusicSortType
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.model.LoadingConnectingCallback
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.FileSizeUtils
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.view.waveAudio.WaveAudioView
import media.view.CollectionUtils
import com.prisario.videoeditor.model.EditorConfigProvider
import org.greenrobot.eventbus.Subscribe
import toast.ToastUtils
import util.KeyboardUtil
import util.WindowUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.permission.MusicPermission
import player.AudioPlayer
import popup.SortMenu
import photo.video.maker.music.slideshow.R
import java.io.File
import kotlin.math.max
import kotlin.math.min

class EditMusicFragment : ViewBindingFragment<FragmentEditMusicBinding>(), 
    View.OnClickListener,
    TextWatcher,
    AudioPlayer.AudioPlayerListener, 
    View.OnFocusChangeListener,
    MediaPlayer.OnErrorListener,
    SetTimeBottomSheet.SetTimePopupActivity, BackPressHandler {
    /**
     * Both view models are scoped to the hosting activity and assigned in onInitView, so they must
     * not be read before that.
     */
    lateinit var musicViewModel: EditMusicActivity.MusicViewModel
    lateinit var editorViewModel: EditorViewModel
    private val openKey = "open_key"
    /**
     * When this is 1, refreshMusic only clears the player and UI and loads no track.
     */
    private var pendingMode = 0
    private val defaultTab = 1
    /**
     * Persisted under "music_re_sort" and "music_sort" and reapplied to the local list by
     * applySortFromMenu.
     */
    private var reverseSort = false
    private var sortType: MusicSortType? = null
    /**
     * Order matches the pager and tab titles: 0 recent, 1 online (swapped for the search page
     * while searching), 2 local. Each entry must implement MusicInterface.
     */
    val musicFragments = mutableListOf<BaseFragment>()
    /**
     * Decides whether the waveform drag and handle-release callbacks restart playback. The play
     * button and selectMusicEvent set it.
     */
    private var isPlaying = false
    /**
     * startTime and endTime are written by validateTime from the time sheet fields. confirmTime
     * then pushes them into the player and waveform.
     */
    private var endTime: Long = 0
    private var startTime: Long = 0
    private var searchFragment: TypeMusicSearchFragment? = null
    /**
     * A null player means no track is loaded. Most trim controls then only toast
     * please_select_music.
     */
    private var audioPlayer: AudioPlayer? = null
    private var pagerAdapter: MusicViewPager? = null
    private var recentFragment: RecentMusicFragment? = null
    private var onlineFragment: OnlineMusicFragment? = null
    /**
     * Stays non-null only while the local-music permission is not granted. initView sets it to
     * null otherwise.
     */
    var rightsChecker: MusicPermission? = null
        private set
    private var libraryFragment: LibraryMusicFragment? = null
    private var extAudioList: List<AudioMediaItem>? = null
    private var currentEntity: MediaEntity? = null
    /**
     * A separate ArrayList copy of the repository list taken at load time.
     */
    private var extAudioListCopy: ArrayList<AudioMediaItem>? = null
    private var timeSheet: SetTimeBottomSheet? = null
    private var sortMenu: SortMenu? = null
    private var themeAudio: AudioMediaItem? = null

    /**
     * Warns that the result will be silent when an export starts and the project has no external
     * audio.
     */
    private fun handleVoiceState(exporting: Boolean) {
        if (exporting && CollectionUtils.isEmpty(MediaDataRepository.getInstance().extAudioList)) {
            ToastUtils.show(baseActivity(), R.string.edit_music_mute_tip)
        }
    }

    /**
     * Picks the tab from the track's type, preferring currentEntity over the view model's
     * currentAudio. Type -1 goes to the local page (2). Any type above -1 goes to the online page
     * (1) and then selects that type's category there. Types below -1 leave the page unchanged.
     */
    fun selectMusicTab(smooth: Boolean) {
        if (currentEntity != null) {
            if (currentEntity!!.type == -1) {
                if (binding.musicViewPager.currentItem != 2) {
                    binding.musicViewPager.setCurrentItem(2, smooth)
                }
            } else if (currentEntity!!.type > -1) {
                if (binding.musicViewPager.currentItem != 1) {
                    binding.musicViewPager.setCurrentItem(1, smooth)
                }
                // Posted so the category is selected after the page switch has been queued, once
                // the online page is in place.
                binding.musicViewPager.post { this.refreshOnlineType() }
            }
        } else if (musicViewModel.currentAudio != null) {
            if (musicViewModel.currentAudio.type == -1) {
                if (binding.musicViewPager.currentItem != 2) {
                    binding.musicViewPager.setCurrentItem(2, smooth)
                }
            } else if (musicViewModel.currentAudio.type > -1) {
                if (binding.musicViewPager.currentItem != 1) {
                    binding.musicViewPager.setCurrentItem(1, smooth)
                }
                binding.musicViewPager.post { this.refreshOnlineTypeFromItem() }
            }
        }
    }

    private fun refreshOnlineType() {
        onlineFragment?.selectTab(currentEntity!!.type)
    }

    private fun refreshOnlineTypeFromItem() {
        onlineFragment?.selectTab(musicViewModel.currentAudio.type)
    }

    private fun initData() {
        // The repository list must be non-null here, or the cast throws before anything else
        // loads.
        extAudioList = MediaDataRepository.getInstance().extAudioList as MutableList<AudioMediaItem>
        extAudioListCopy = (MediaDataRepository.getInstance().extAudioList?.let { ArrayList(it) }) as ArrayList<AudioMediaItem>
        themeAudio = MediaDataRepository.getInstance().themeAudio
        // For a theme project the delete button shows the reset icon instead.
        if (MediaDataRepository.getInstance().checkIsTheme()) {
            binding.btnMusicDelete.setImageResource(R.drawable.vector_choose_music_reset)
        }
        if (!CollectionUtils.isEmpty(extAudioList) || themeAudio != null) {
            binding.btnMusicDelete.visibility = View.VISIBLE
        }
        // Needs extAudioList and themeAudio set above, since refreshMusic reads both.
        refreshMusic()
        MediaExportManager.getInstance().init(this.lifecycle,baseActivity().applicationContext)
        MediaExportManager.getInstance().setLoadingCallback(LoadingConnectingCallback(baseActivity()))
        sortType = MusicSortType.getMusicSortType(SharedPreferencesUtil.getInt("music_sort",0))
        // launchWhenResumed suspends this block while the fragment is not resumed. collect never
        // returns, so the export flag is watched for the fragment's lifetime.
        lifecycleScope.launchWhenResumed {
            reverseSort = SharedPreferencesUtil.getBoolean("music_re_sort", false)
            editorViewModel.exportingFlow.collect{ handleVoiceState(it) }
        }
    }


    private fun initView() {
        binding.toolbar.setNavigationOnClickListener {
            backNavigation()
        }
        binding.btnMusicSearchClose.setOnClickListener(this)
        binding.btnMusicSearch.setOnClickListener(this)
        binding.ivSortMenu.setOnClickListener(this)
        val titles = ArrayList<String>()
        titles.add(getString(R.string.recent))
        titles.add(getString(R.string.online))
        titles.add(getString(R.string.local))
        // Outside EditorActivity, the check for a non-silent voice runs on the Default dispatcher
        // and its result is published as 1 (exists) or 0 on progressFlow.
        if (baseActivity() !is EditorActivity) {
            lifecycleScope.launch(Dispatchers.Default) {
                val exist = MediaDataRepository.getInstance().checkNotSilenceVoice()
                editorViewModel.progressFlow.emit(if (exist) 1 else 0)
            }
        }
        recentFragment = RecentMusicFragment()
        onlineFragment = OnlineMusicFragment()
        libraryFragment = LibraryMusicFragment.newInstance()
        musicFragments.add(recentFragment!!)
        musicFragments.add(onlineFragment!!)
        musicFragments.add(libraryFragment!!)
        pagerAdapter = MusicViewPager(this, musicFragments)
        // The pager's own view state is not saved, so after recreation it starts from the tab
        // chosen below rather than a restored one.
        binding.musicViewPager.setSaveEnabled(false)
        binding.etSearch.addTextChangedListener(this)
        binding.musicViewPager.adapter = pagerAdapter
        binding.musicViewPager.offscreenPageLimit = 1
        // Tab text comes from titles by position, so titles must stay in the same order as
        // musicFragments.
        TabLayoutMediator(binding.tabLayout, binding.musicViewPager, true, true) { tab: TabLayout.Tab, position: Int -> tab.text = titles[position] }.attach()
        // On every page change, the sort icon is shown only on the local page and that page takes
        // over the shared app bar.
        binding.musicViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateRightButtonFor(position)
                (musicFragments[position] as MusicInterface).attachAppBar(binding.appBarLayout)
            }
        })
        // Without permission, the shared music list is emptied and auto matching is turned off.
        // Selecting the local tab then triggers a permission request instead of opening it
        // directly.
        rightsChecker = MusicPermission.from(this)
        if (!rightsChecker!!.isGranted()) {
            MediaListModel.getInstance().getMusicList().clear()
            libraryFragment?.setAutoMatch(false)
            libraryFragment?.refreshMatches()
            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        if (it.position == 2) {
                            // One callback sends the user back to the online tab. The other
                            // enables matching, opens the local page, removes this listener so the
                            // request happens only once, and reloads the list.
                            rightsChecker!!.request(lifecycleScope, { binding.tabLayout.getTabAt(1)?.select() }, {
                                libraryFragment?.setAutoMatch(true)
                                binding.musicViewPager.currentItem = 2
                                binding.musicViewPager.setOnTouchListener(null)
                                this@EditMusicFragment.removeTabListener(this)
                                MediaListModel.getInstance().getMusicList().clear()
                                libraryFragment?.preLoad()
                            })
                        }
                    }
                }
                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            })
        } else {
            rightsChecker = null
        }
        // The online tab is the starting page.
        binding.tabLayout.getTabAt(1)?.select()
        binding.btnMusicDelete.setOnClickListener(this)
        binding.btnMusicPlay.setOnClickListener(this)
        binding.btnStartTimeReduce.setOnClickListener(this)
        binding.btnStartTimeAdd.setOnClickListener(this)
        binding.btnEndTimeAdd.setOnClickListener(this)
        binding.btnEndTimeReduce.setOnClickListener(this)
        binding.tvStartTime.setOnClickListener(this)
        binding.tvEndTime.setOnClickListener(this)
        binding.save.setOnClickListener(this)
        // Waveform callbacks drive the player. Dragging the progress pauses, and a handle move
        // changes the player's start or end. Releasing a drag or a handle replays only if the user
        // had playback running.
        binding.waveAudioView.setOnSeekToProgressListener(object : WaveAudioView.ProgressListener {
            override fun onProgressDragEnd(time: Long) {
                if (isPlaying) {
                    audioPlayer?.replay()
                }
            }

            override fun onHandleTouchEnd(isLeft: Boolean) {
                if (isPlaying) {
                    audioPlayer?.replay()
                }
            }

            override fun onSeekTo(time: Long) {
                audioPlayer?.seekTo(time.toInt())
            }

            override fun onLeftHandleChanged(time: Long) {
                audioPlayer?.setStartTime(time.toInt())
            }

            override fun onProgressDragging() {
                audioPlayer?.pause()
            }

            override fun onRightHandleChanged(time: Long) {
                audioPlayer?.setEndTime(time.toInt())
            }
        })
        binding.tvMusicName.setOnClickListener {
            selectMusicTab(true)
        }
        // Collection is tied to the view lifecycle so it stops when the view is destroyed.
        binding.waveAudioView.collectWaveSpectrum(viewLifecycleOwner.lifecycleScope)
    }

    private fun backNavigation() {
        baseActivity().onBackPressed()
    }

    private fun removeTabListener(listener: TabLayout.OnTabSelectedListener) {
        binding.tabLayout.removeOnTabSelectedListener(listener)
    }

    private fun selectInitialTab() {
        selectMusicTab(false)
    }

    /**
     * Every music page implements this. filterTitle receives the search text on each edit, and
     * attachAppBar is called when the page becomes current.
     */
    interface MusicInterface {
        fun filterTitle(title: String)
        fun attachAppBar(appBarLayout: AppBarLayout)
    }



    override fun createBinding(layoutInflater: LayoutInflater): FragmentEditMusicBinding =
        FragmentEditMusicBinding.inflate(layoutInflater)

    /**
     * Order matters. initView needs editorViewModel, and initData loads music into views that
     * initView configured. The first tab choice is posted so it runs after the pager and tabs are
     * set up.
     */
    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        musicViewModel = ViewModelProvider(baseActivity()).get(EditMusicActivity.MusicViewModel::class.java)
        editorViewModel = ViewModelProvider(baseActivity()).get(EditorViewModel::class.java)
        timeSheet = SetTimeBottomSheet()
        initView()
        initData()
        binding.tvMusicName.post { selectInitialTab() }
    }

    /**
     * Callers clear any previous player first, as refreshMusic does through clearMusic. The track
     * is mirrored into a new MediaEntity as currentEntity so save and selectMusicTab treat it like
     * a picked track.
     */
    private fun setMusic(audioMediaItem: AudioMediaItem, playAudio: Boolean) {
        musicViewModel.currentAudio = audioMediaItem
        binding.tvMusicName.text = audioMediaItem.title
        // A zero originDuration falls back to the current duration so the waveform has a full
        // length to scale to.
        if (audioMediaItem.originDuration == 0L) {
            audioMediaItem.originDuration = audioMediaItem.duration
        }
        val duration = audioMediaItem.duration
        audioPlayer = AudioPlayer(audioMediaItem.originPath, false)
        audioPlayer!!.setListener(this)
        audioPlayer!!.setOnErrorListener(this)
        audioPlayer!!.setStartTime(audioMediaItem.cutStart.toInt())
        audioPlayer!!.setEndTime(audioMediaItem.cutEnd.toInt())
        binding.waveAudioView.setTimeRange(audioMediaItem.cutStart,audioMediaItem.cutEnd,audioMediaItem.originDuration)
        binding.waveAudioView.updateWaveSpectrum(this,audioMediaItem.originPath)
        binding.tvStartTime.text = formatTime(audioMediaItem.cutStart)
        // A cutEnd of 0 means the track has no cut yet, so the full duration is shown as the end.
        binding.tvEndTime.text = formatTime(if (audioMediaItem.cutEnd == 0L) duration else audioMediaItem.cutEnd)
        binding.tvSelectDuration.text = formatTime(if (audioMediaItem.cut == 0L)duration else audioMediaItem.duration)
        binding.tvPlayTime.text = formatTime(audioMediaItem.cutStart)
        binding.layoutTrim.visibility = View.VISIBLE
        val entity = MediaEntity()
        entity.path = audioMediaItem.originPath
        entity.duration = audioMediaItem.duration
        entity.size = audioMediaItem.size.toString() + ""
        entity.title = audioMediaItem.title
        entity.type = audioMediaItem.type
        entity.originDuration = audioMediaItem.originDuration
        entity.originPath = audioMediaItem.originPath
        currentEntity = entity
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    /**
     * Called by the time sheet with six fields, start then end. It validates them as an end-time
     * edit and, if they pass, applies startTime/endTime to the waveform and player and restarts
     * playback.
     */
    override fun confirmTime(endTime: Array<String>): Boolean {
        if (validateTime(isForce = false, isStartTime = false, endTime)) {
            binding.waveAudioView.updatePlayRange(startTime, this.endTime)
            if (audioPlayer != null) {
                audioPlayer!!.setStartTime(startTime.toInt())
                audioPlayer!!.setEndTime(this.endTime.toInt())
                audioPlayer!!.replay()
            }
            return true
        }
        return false
    }

    /**
     * Returns the current playback position in ms when a track is loaded and the fields validate.
     * Otherwise it returns -1, with a toast when no track is loaded.
     */
    override fun adjustStartTime(startTime: Array<String>): Long {
        return if (audioPlayer == null) {
            ToastUtils.show(baseActivity(), R.string.please_select_music)
            -1
        } else if (validateTime(isForce = false, isStartTime = true, startTime)) {
            audioPlayer!!.getCurrentPosition().toLong()
        } else -1
    }

    /**
     * Validated like a start-time edit, so the start-before-end check in validateTime is skipped
     * here.
     */
    override fun adjustEndTime(startTime: Array<String>): Long {
        return if (audioPlayer == null) {
            ToastUtils.show(baseActivity(), R.string.please_select_music)
            return -1
        } else if (validateTime(isForce = false, isStartTime = true, startTime)) {
            audioPlayer!!.getCurrentPosition().toLong()
        } else -1
    }

    /**
     * Requires a loaded player. The sheet that calls this is only opened when one exists.
     */
    override fun getCurrentRange(): LongArray {
        return longArrayOf(audioPlayer!!.getStartTime().toLong(), audioPlayer!!.getEndTime().toLong())
    }

    private fun showSetTimeSheet() {
        timeSheet?.show(childFragmentManager, "setTime")
    }

    /**
     * A blank path returns false. Otherwise the track is reloaded from the repository state, any
     * loading dialog is closed and the error is reported as handled.
     */
    override fun onError(mediaPlayer: MediaPlayer?, i: Int, i2: Int): Boolean {
        if (CollectionUtils.isBlank(currentEntity!!.path)) {
            return false
        }
        currentEntity!!.path.split("\\.".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray().also {
                val suffix = it[it.size - 1]
            }
        refreshMusic()
        baseActivity().dismissLoading()
        return true
    }

    /**
     * Releases the player and clears the loading callback installed in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (audioPlayer != null) {
            audioPlayer!!.stop()
            audioPlayer!!.release()
        }
        MediaExportManager.getInstance().setLoadingCallback(null)
    }

    /**
     * Decides what to cut. A picked track (currentEntity) is cut unless the project is still on
     * its theme audio with an unshortened window. For example, theme 30000 ms with window
     * 10000–25000 gives 15000 < 30000, so the picked entity is cut. When currentEntity shares the
     * theme's path, the player must exist or the !! throws.
     */
    private fun save() {
        var finalEntity: MediaEntity? = null
        if (currentEntity != null && (themeAudio == null || currentEntity!!.path != themeAudio!!.path ||
                    themeAudio!!.duration > audioPlayer!!.getEndTime() - audioPlayer!!.getStartTime()
                    || extAudioList!!.isEmpty() || extAudioList!![0].originPath != themeAudio!!.originPath)
        ) {
            currentEntity!!.originPath = currentEntity!!.path
            if (currentEntity!!.originDuration == 0L) {
                currentEntity!!.originDuration = currentEntity!!.duration
            }
            finalEntity = currentEntity
        } else if (themeAudio != null && audioPlayer != null && (extAudioList!!.isEmpty() || extAudioList!![0].originPath == themeAudio!!.originPath) &&
            themeAudio!!.duration > audioPlayer!!.getEndTime() - audioPlayer!!.getStartTime()) {
            val entity = MediaEntity()
            entity.path = themeAudio!!.path
            // If the file size cannot be read, finalEntity stays null and the screen finishes
            // without a cut.
            try {
                entity.size =
                    FileSizeUtils.getFileSize(File(entity.path)).toString() + ""
                entity.duration = themeAudio!!.duration
                entity.originDuration = themeAudio!!.originDuration
                entity.title = themeAudio!!.title
                entity.originPath = themeAudio!!.originPath
                finalEntity = entity
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (finalEntity != null) {
            saveCut(finalEntity)
        } else {
            saveFinish()
        }
    }

    /**
     * Moves the cursor to the end of the time edit fields when they gain or lose focus.
     */
    override fun onFocusChange(view: View, z: Boolean) {
        when (view.id) {
            R.id.bottom_edit_ms, R.id.bottom_min_edit, R.id.bottom_sec_edit, R.id.edit_ms, R.id.min_edit, R.id.sec_edit -> {
                val editText = view as EditText
                editText.setSelection(editText.text.toString().length)
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Every page filters by the search text. A null text is passed as an empty string.
     */
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        for (musicFragment in musicFragments) {
            (musicFragment as MusicInterface).filterTitle(charSequence?.toString() ?: "")
        }
    }

    override fun afterTextChanged(editable: Editable?) = Unit

    /**
     * position is in the player's ms timeline and moves both the waveform marker and the play-time
     * label.
     */
    override fun onProgress(position: Int) {
        if (audioPlayer != null) {
            binding.waveAudioView.setProgress(position)
            binding.tvPlayTime.text = formatTime(position.toLong())
        }
    }

    /**
     * Negative values are ignored. The labels are read back from the player rather than from the
     * arguments.
     */
    override fun onRangeChanged(startInSec: Int, endInSec: Int) {
        if (startInSec < 0 || endInSec < 0) return
        binding.tvStartTime.text = formatTime(audioPlayer!!.getStartTime().toLong())
        binding.tvEndTime.text = formatTime(audioPlayer!!.getEndTime().toLong())
        binding.tvSelectDuration.text = formatTime(
            (audioPlayer!!.getEndTime() - audioPlayer!!.getStartTime()).toLong()
        )
    }

    /**
     * May be called off the main thread, so the UI update is posted to it.
     */
    override fun onPlayStateChanged(loading: Boolean) {
        baseActivity().runOnUiThread { updateLoading(loading) }
    }

    /**
     * Closes any loading dialog, such as the one selectMusicEvent opened, once the player reports
     * state.
     */
    private fun updateLoading(loading: Boolean) {
        if (baseActivity().isLoadingShowing()) {
            baseActivity().dismissLoading()
        }
        binding.btnMusicPlay.isSelected = loading
    }

    /**
     * Cutting needs a window longer than 2000 ms and a non-negative start. For example, 1000–2500
     * gives 1500 ms and only shows the minimum-length toast. With no player the screen finishes
     * without cutting.
     */
    private fun saveCut(mediaEntity: MediaEntity) {
        if (audioPlayer != null) {
            val n = audioPlayer!!.getEndTime()
            val duration = (n - audioPlayer!!.getStartTime()).toLong()
            if (duration > 2000) {
                if (audioPlayer!!.getStartTime() >= 0) {
                    lifecycleScope.launch {
                        trimMusic(mediaEntity, duration)
                    }
                    return
                }
            }
            ToastUtils.showMessage(baseActivity(), resources.getString(R.string.cut_video_min_time))
        } else {
            saveFinish()
        }
    }

    /**
     * Refuses when the file size exceeds available memory. Otherwise it picks a transcoding cut or
     * a lossless cut by file type and runs it as a background task with progress in the loading
     * dialog. The output path comes from the project ID.
     */
    private fun cutMusic(mediaEntity: MediaEntity, duration: Long) {
        val projectId = PathUtil.getCutMusicPath(MediaDataRepository.getInstance().projectID)
        // size is stored as a string and must parse as a number here.
        if (mediaEntity.size.toLong() > AndroidUtil2.getAvailableMemory())
        {
            DialogUtils.createCommonDialog(requireContext()).apply {
                setMessage(getString(R.string.memory_no_enough))
                setButton(AlertDialog.BUTTON_POSITIVE, "ok") { dialog, which -> dismissDialog(dialog, which) }
            }.show()
            return
        }
        baseActivity().showLoading(resources.getString(R.string.cutting_tip))
        val commands = if (FileUtils.needsTranscode(mediaEntity.path)) {
            VideoEditManager.cutAudio(
                mediaEntity.path,
                projectId,
                TimeUtils.formatMillis(audioPlayer!!.getStartTime().toLong()),
                TimeUtils.formatMillis(audioPlayer!!.getEndTime().toLong()), null, false
            )
        } else {
            VideoEditManager.cutAudioLossle(
                mediaEntity.path, projectId, TimeUtils.formatMillis(audioPlayer!!.getStartTime().toLong()),
                TimeUtils.formatMillis(audioPlayer!!.getEndTime().toLong()), duration.toInt(), null, false
            )
        }
        MediaExportManager.getInstance().bindActivity(baseActivity())
        val backroundTask = BackroundTask(commands, FfmpegTaskType.COMMON_TASK)
        // The item records the window now, because finish drops the player before the item is
        // emitted.
        val b = CutMusicItem()
        b.setOriginPath(mediaEntity.originPath)
        b.setTitle(mediaEntity.title)
        b.setDuration(duration)
        b.setType(mediaEntity.type)
        b.setOriginDuration(mediaEntity.originDuration)
        b.setSize(mediaEntity.size.toLong())
        b.setCutStart(audioPlayer!!.getStartTime().toLong())
        b.setCutEnd(audioPlayer!!.getEndTime().toLong())
        b.setVolume(100f)
        // Error and cancel both close the loading dialog and show the same audio error toast on
        // the main thread.
        MediaExportManager.getInstance().execute(backroundTask, duration.toInt(), object : MediaExportManager.TaskCallback {
            override fun onError(errorMessage: String) {
                baseActivity().dismissLoading()
                lifecycleScope.launch(Dispatchers.Main) {
                    showAudioError()
                }
            }

            override fun progress(progress: Int) {
                baseActivity().showLoading(resources.getString(R.string.cutting_tip) + progress + " %")
            }

            override fun onCancel() {
                baseActivity().dismissLoading()
                lifecycleScope.launch(Dispatchers.Main) {
                    showAudioError()
                }
            }

            // The player is stopped before leaving so playback does not continue past this screen.
            override fun finish() {
                if (audioPlayer != null) {
                    audioPlayer?.stop()
                    audioPlayer = null
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    runFinish(b, projectId)
                }
            }
        })
    }

    /**
     * The item's path is set to the cut output before it is emitted, and emission happens before
     * the back press so collectors receive it while the editor is active.
     */
    private suspend fun runFinish(cutMusicItem: CutMusicItem, projectId: String) {
        cutMusicItem.path = projectId
        editorViewModel.cutMusicFlow.emit(cutMusicItem)
        binding.layoutSearch.visibility = View.INVISIBLE
        baseActivity().onBackPressed()
        baseActivity().dismissLoading()
    }

    /**
     * Emitting null tells collectors that no cut music was produced.
     */
    private fun saveFinish() {
        viewLifecycleOwner.lifecycleScope.launch {
            editorViewModel.cutMusicFlow.emit(null)
            binding.layoutSearch.visibility = View.INVISIBLE
            baseActivity().onBackPressed()
            baseActivity().dismissLoading()
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun checkTrim(entity: MediaEntity): Boolean = File(entity.path).exists()

    /**
     * 裁剪音乐
     * @param entity 目标音乐Item
     */
    private suspend fun trimMusic(entity: MediaEntity, duration: Long) {
        // The existence check runs on the IO dispatcher. A missing file shows the no-audio toast
        // and stops.
        if (!withContext(Dispatchers.IO) {
                return@withContext checkTrim(
                    entity
                )
            }) {
            baseActivity().runOnUiThread {
                showNoAudioError()
            }
            return
        }
        // Recent picks are stored newest first under "save_local_recent_music" with at most 20
        // entries. At 20 the oldest is dropped. Below 20 an entry with the same title is removed
        // first, so re-picking moves it to the front.
        var list = SharedPreferencesUtil.getList("save_local_recent_music", MediaEntity::class.java)
        if (list == null) {
            list = ArrayList()
        }
        val origin = list
        val recentMusicLength = 20
        if (origin.size == recentMusicLength) {
            origin.removeAt(origin.size - 1)
        } else {
            val index = origin.indexOfFirst { it.title == entity.title }
            if (index != -1) {
                origin.removeAt(index)
            }
        }
        origin.add(0, entity)
        SharedPreferencesUtil.setDataList("save_local_recent_music", origin)
        // This is the size per (duration in ms × 1024 / 60000) with integer division. For example,
        // 3,000,000 bytes over 180,000 ms gives 3,000,000 / 3072 ≈ 977, which passes. Values under
        // 60 are rejected as bad audio, after the recent list was already saved.
        val rate = (entity.size.toFloat() / (entity.duration * 1024 / 60000))
        if (rate < 60f) {
            baseActivity().runOnUiThread {
                showAudioError()
            }
            return
        }
        baseActivity().runOnUiThread {
            cutMusic(entity, duration)
        }
    }

    private fun showNoAudioError() {
        ToastUtils.showMessage(baseActivity(), getString(R.string.no_audio))
    }

    private fun showAudioError() {
        ToastUtils.showMessage(baseActivity(), getString(R.string.audio_error))
    }

    private fun showCopyrightDialog(title: String, message: String) {
        val rootView = layoutInflater.inflate(R.layout.dialog_copyright_info_layout, null)
        val dialog = DialogUtils.createViewDialog(requireContext(),rootView)
        val tvContent = rootView.findViewById<TextView>(R.id.tv_copyright_content)
        // Literal backslash-n sequences in the message become real line breaks for display. The
        // copy button still copies the original text.
        tvContent.text = message.replace("\\n", "\n")
        val tvTitle = rootView.findViewById<TextView>(R.id.tv_copyritht_title)
        tvTitle.text = title
        rootView.findViewById<View>(R.id.copy).setOnClickListener { copyCopyrightText(dialog, message) }
        rootView.findViewById<View>(R.id.cancel).setOnClickListener { dismissCopyrightDialog(dialog) }
        dialog.show()
        WindowUtils.setupDecorView(dialog.window!!.decorView)
        DialogUtils.applyDialogSize(requireContext(), dialog)
    }

    private fun copyCopyrightText(dialog: AlertDialog, message: String) {
        dialog.dismiss()
        val manager = (activity?.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
        val c = ClipData.newPlainText("Label", message)
        manager.setPrimaryClip(c)
        ToastUtils.show(baseActivity(), R.string.music_copyright_had_copy)
    }

    private fun dismissCopyrightDialog(dialog: AlertDialog) {
        dialog.dismiss()
    }

    /**
     * The sort menu applies only to the local page (position 2).
     */
    private fun updateRightButtonFor(position: Int) {
        if (position != 2) {
            binding.ivSortMenu.visibility = View.GONE
        } else {
            binding.ivSortMenu.visibility = View.VISIBLE
        }
    }

    /**
     * The reverse option flips the direction and keeps the current type. Any other value sets a
     * new type. The incoming value is written to "music_sort" in both cases and the sort is
     * applied to the shared list and the local page. sortType must already be set, which initData
     * does.
     */
    private fun applySortFromMenu(sort: Int) {
        val b: Boolean
        if (sort == MusicSortType.SORT_REVERSE.type) {
            b = !reverseSort
            reverseSort = b
        } else {
            sortType = MusicSortType.getMusicSortType(sort)
            b = reverseSort
        }
        SharedPreferencesUtil.putBoolean("music_re_sort", b)
        SharedPreferencesUtil.putInt("music_sort", sort)
        MediaListModel.getInstance().sort(sortType, b)
        libraryFragment?.applySort(sortType!!, b)
    }

    /**
     * The first external audio takes precedence. The theme track is used only when the list is
     * empty.
     */
    fun refreshMusic() {
        clearMusic()
        if (pendingMode == 1) return
        if (extAudioList!!.size > 0) {
            setMusic(extAudioList!![0], EditorConfigProvider.isAutoPlay())
        } else {
            applyThemeMusic()
        }
    }

    /**
     * When the project is a theme, the delete button is hidden once the theme track is shown.
     */
    fun applyThemeMusic() {
        if (themeAudio != null) {
            setMusic(themeAudio!!, playAudio = true)
            if (MediaDataRepository.getInstance().checkIsTheme()) {
                binding.btnMusicDelete.visibility = View.GONE
            }
        }
    }

    fun clearMusic() {
        if (audioPlayer != null) {
            audioPlayer!!.stop()
            audioPlayer = null
        }
        binding.tvMusicName.text = getString(R.string.please_select_music)
        binding.tvStartTime.text = TimeUtils.formatSeconds(0.0f)
        binding.tvEndTime.text = TimeUtils.formatSeconds(0.0f)
        binding.tvSelectDuration.text = TimeUtils.formatSeconds(0.0f)
        binding.tvPlayTime.text = TimeUtils.formatSeconds(0.0f)
        binding.waveAudioView.reset()
    }

    /**
     * Trim buttons change the player window by 1000 ms, move the matching waveform handle and
     * replay.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_end_time_add -> {
                if (audioPlayer != null) {
                    // Moves the end 1 s earlier but never before the start. For example, start
                    // 5000 and end 5500 give 5000.
                    audioPlayer!!.setEndTime(max((audioPlayer!!.getEndTime() - 1000).toDouble(), audioPlayer!!.getStartTime().toDouble()).toInt())
                    binding.waveAudioView.setCurRightX(audioPlayer!!.getEndTime())
                    audioPlayer!!.replay()
                } else {
                    ToastUtils.show(baseActivity(), R.string.please_select_music)
                }
            }
            R.id.btn_end_time_reduce -> {
                if (audioPlayer != null) {
                    // Moves the end 1 s later, capped at the track duration.
                    audioPlayer!!.setEndTime(min((audioPlayer!!.getEndTime() + 1000).toDouble(), audioPlayer!!.getDuration().toDouble()).toInt())
                    binding.waveAudioView.setCurRightX(audioPlayer!!.getEndTime())
                    audioPlayer!!.replay()
                } else {
                    ToastUtils.show(baseActivity(), R.string.please_select_music)
                }
            }
            // With external audio, deleting drops the pick and falls back to the theme. On a theme
            // project it reloads the repository state. Otherwise it stops and clears everything.
            R.id.btn_music_delete -> {
                if (extAudioList!!.size > 0) {
                    currentEntity = null
                    MediaDataRepository.getInstance().setRandomMusic(false)
                    clearMusic()
                    applyThemeMusic()
                } else if (themeAudio != null && MediaDataRepository.getInstance().checkIsTheme()) {
                    currentEntity = null
                    refreshMusic()
                } else {
                    if (currentEntity != null) {
                        currentEntity = null
                        if (audioPlayer != null) {
                            audioPlayer!!.stop()
                            audioPlayer = null
                            binding.waveAudioView.reset()
                        }
                    }
                    binding.tvMusicName.text = getString(R.string.please_select_music)
                    binding.tvStartTime.text = TimeUtils.formatSeconds(0.0f)
                    binding.tvEndTime.text = TimeUtils.formatSeconds(0.0f)
                    binding.tvSelectDuration.text = TimeUtils.formatSeconds(0.0f)
                    binding.tvPlayTime.text = TimeUtils.formatSeconds(0.0f)
                    binding.waveAudioView.reset()
                }
            }
            R.id.btn_music_play -> {
                isPlaying = false
                if (audioPlayer == null) return
                // Inside the window the play button toggles. Outside it, playback restarts from
                // the window start. isPlaying then mirrors the actual player state.
                if (audioPlayer!!.getCurrentPosition() >= audioPlayer!!.getStartTime() && audioPlayer!!.getCurrentPosition() <= audioPlayer!!.getEndTime()) {
                    audioPlayer!!.togglePlay()
                } else {
                    audioPlayer!!.playFrom(audioPlayer!!.getStartTime())
                }
                if (audioPlayer!!.isPlaying()) {
                    isPlaying = true
                }
            }
            R.id.btn_music_search -> {
                binding.btnMusicSearch.visibility = View.GONE
                binding.layoutSearch.visibility = View.VISIBLE
                KeyboardUtil.showKeyboard(binding.etSearch, requireContext())
                // Opening search swaps the online page for the search page.
                showSearchFragmentView()
            }
            R.id.btn_music_search_close -> {
                // The first close with text only clears it. A close with empty text hides search
                // and restores the online page.
                if (TextUtils.isEmpty(binding.etSearch.text)) {
                    binding.btnMusicSearch.visibility = View.VISIBLE
                    binding.layoutSearch.visibility = View.GONE
                    KeyboardUtil.hideKeyboard(binding.etSearch, requireContext())
                    clearSearch()
                } else {
                    binding.etSearch.setText("")
                }
            }
            R.id.btn_start_time_add -> {
                if (audioPlayer != null) {
                    // Moves the start 1 s later, capped at the end.
                    audioPlayer!!.setStartTime(min((audioPlayer!!.getStartTime() + 1000).toDouble(), audioPlayer!!.getEndTime().toDouble()).toInt())
                    binding.waveAudioView.setCurLeftX(audioPlayer!!.getStartTime())
                    audioPlayer!!.replay()
                } else {
                    ToastUtils.show(baseActivity(), R.string.please_select_music)
                }
            }
            R.id.btn_start_time_reduce -> {
                if (audioPlayer != null) {
                    // Moves the start 1 s earlier, floored at 0.
                    audioPlayer!!.setStartTime(max((audioPlayer!!.getStartTime() - 1000).toDouble(), 0.0).toInt())
                    binding.waveAudioView.setCurLeftX(audioPlayer!!.getStartTime())
                    audioPlayer!!.replay()
                } else {
                    ToastUtils.show(baseActivity(), R.string.please_select_music)
                }
            }
            R.id.iv_sort_menu -> {
                // The menu opens with the current sort type, which must be non-null.
                sortMenu = SortMenu(baseActivity(), sortType!!.type) { applySortFromMenu(it) }
                sortMenu!!.show(binding.ivSortMenu, Gravity.TOP or Gravity.END)
            }
            R.id.save -> save()
            // The time sheet opens only with a loaded track and not on a rapid repeat click.
            R.id.tv_end_time, R.id.tv_start_time -> {
                when {
                    audioPlayer == null -> {
                        ToastUtils.show(baseActivity(), R.string.please_select_music)
                    }
                    !AndroidUtil2.isFastClick() -> {
                        showSetTimeSheet()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The guard avoids double registration, and onPause unregisters, so events are only
        // handled while resumed.
        AppBus.getInstance().let { if (!it.isRegistered(this)) it.register(this) }
    }

    override fun onPause() {
        super.onPause()
        AppBus.getInstance().unregister(this)
    }

    override fun onStop() {
        super.onStop()
        if (audioPlayer != null) {
            audioPlayer!!.pause()
        }
    }

    /**
     * Back is consumed only to close an open search. Otherwise the host handles it.
     */
    override fun onBackPressed(): Boolean {
        if (binding.layoutSearch.visibility == View.VISIBLE) {
            binding.btnMusicSearch.visibility = View.VISIBLE
            binding.layoutSearch.visibility = View.GONE
            KeyboardUtil.hideKeyboard(binding.etSearch, requireContext())
            clearSearch()
            return true
        }
        return false
    }

    @Subscribe
    fun musicCopyrightEvent(copyright: TextPairEvent) {
        showCopyrightDialog(copyright.first, copyright.second)
    }

    /**
     * An enabled event emits null, meaning no cut music.
     */
    @Subscribe
    fun removeOriginMusic(removeOriginMusicEvent: RemoveOriginMusicEvent) {
        viewLifecycleOwner.lifecycleScope.launch {
            if (removeOriginMusicEvent.getEnabled()) {
                editorViewModel.cutMusicFlow.emit(null)
            }
        }
    }

    /**
     * A null entity resets the UI. Otherwise the old player is fully released with its listeners
     * detached first, so it sends no further callbacks, before a new one is built for the pick.
     */
    @Subscribe
    fun selectMusicEvent(selectMusicEvent: MediaEntityEvent) {
        if (selectMusicEvent.getEntity() == null) {
            ToastUtils.showMessage(baseActivity(), resources.getString(R.string.select_music_incorret))
            binding.btnMusicPlay.isSelected = false
            binding.tvMusicName.text = getString(R.string.please_select_music)
            binding.tvStartTime.text = TimeUtils.formatSeconds(0.0f)
            binding.tvEndTime.text = TimeUtils.formatSeconds(0.0f)
            binding.tvSelectDuration.text = TimeUtils.formatSeconds(0.0f)
            binding.waveAudioView.reset()
            return
        }
        if (audioPlayer != null) {
            audioPlayer!!.stop()
            audioPlayer!!.setListener(null)
            audioPlayer!!.setOnErrorListener(null)
            audioPlayer!!.release()
            audioPlayer = null
        }
        isPlaying = true
        currentEntity = selectMusicEvent.getEntity()
        // A new pick is treated as uncut, so its full duration becomes its origin duration.
        currentEntity!!.originDuration = currentEntity!!.duration
        // The track needs a non-"0" size and a duration that formats to at least "00:01". For
        // example, 800 ms formats as "00:00" and is rejected.
        if (currentEntity!!.size != "0" && TimeUtils.formatTime(currentEntity!!.duration, "mm:ss") != "00:00") {
            binding.tvMusicName.text = currentEntity!!.title
            binding.tvStartTime.text = TimeUtils.formatSeconds(0.0f)
            binding.tvEndTime.text = formatTime(currentEntity!!.duration)
            binding.tvEndTime.text = formatTime(currentEntity!!.duration)
            binding.tvSelectDuration.text = formatTime(currentEntity!!.duration)
            audioPlayer =
                AudioPlayer(currentEntity!!.path, true)
            audioPlayer!!.setEndTime(currentEntity!!.duration.toInt())
            audioPlayer!!.setListener(this)
            audioPlayer!!.setOnErrorListener(this)
            binding.layoutTrim.visibility = View.VISIBLE
            binding.btnMusicDelete.visibility = View.VISIBLE
            // Picking the theme's own track hides the delete button.
            if (themeAudio != null) {
                if (themeAudio!!.path == selectMusicEvent.getEntity()!!.path) {
                    binding.btnMusicDelete.visibility = View.GONE
                }
            }
            if (binding.layoutSearch.visibility == View.VISIBLE) {
                KeyboardUtil.hideKeyboard(binding.etSearch, requireContext())
            }
            binding.waveAudioView.setTimeRange(0,currentEntity!!.duration,currentEntity!!.duration)
            binding.waveAudioView.updateWaveSpectrum(this,currentEntity!!.path)
            // The loading dialog is closed when the player reports its state (updateLoading) or an
            // error (onError).
            baseActivity().showLoading("")
        } else {
            ToastUtils.showMessage(baseActivity(), resources.getString(R.string.music_incorret))
            binding.btnMusicPlay.isSelected = false
            binding.tvMusicName.text = getString(R.string.please_select_music)
            binding.tvStartTime.text = TimeUtils.formatSeconds(0.0f)
            binding.tvEndTime.text = TimeUtils.formatSeconds(0.0f)
            binding.tvSelectDuration.text = TimeUtils.formatSeconds(0.0f)
            binding.waveAudioView.reset()
        }
    }

    @Subscribe
    fun updateMusicUpdate(o: MusicUpdateEvent?) {
        libraryFragment?.refreshMatches()
    }

    /**
     * time holds minute, second and fraction for the start, then the same for the end. Each point
     * is parsed as "mm:ss.S", and subtracting the parse of "00:00.0" leaves the offset from zero.
     * The end must not exceed the track duration and must differ from the start. Only end-time
     * edits also require start < end. A loaded player is required.
     */
    fun validateTime(isForce: Boolean, isStartTime: Boolean, time: Array<String>): Boolean {
        val apply = this
        val startPoint =
            "${time[0]}:${time[1]}.${time[2]}"
        val endPoint =
            "${time[3]}:${time[4]}.${time[5]}"
        val pattern = "mm:ss.S"
        val threshold = "00:00.0"
        apply.startTime = TimeUtils.parseTime(startPoint, pattern) - TimeUtils.parseTime(threshold, pattern)
        apply.endTime = TimeUtils.parseTime(endPoint, pattern) - TimeUtils.parseTime(threshold, pattern)
        if (apply.endTime > audioPlayer!!.getDuration()) {
            ToastUtils.showMessage(
                baseActivity(),
                resources.getString(R.string.time_out_of_bound_end)
            )
            return false
        }
        if (TextUtils.equals(endPoint, startPoint)) {
            ToastUtils.showMessage(
                baseActivity(),
                resources.getString(R.string.start_same_as_end)
            )
            return false
        }
        if (!isForce && !isStartTime && apply.startTime >= apply.endTime) {
            ToastUtils.showMessage(
                baseActivity(),
                resources.getString(R.string.start_more_than_end)
            )
            return false
        }
        return true
    }

    /**
     * Restores the online page at index 1 and asks the pager to rebind that slot.
     */
    fun clearSearch() {
        binding.etSearch.setText("")
        musicFragments[1] = onlineFragment!!
        pagerAdapter?.notifyItemChanged(1)
    }

    fun resetSearchView() {
        binding.etSearch.setText("")
        binding.btnMusicSearch.visibility = View.VISIBLE
        binding.layoutSearch.visibility = View.GONE
        if (KeyboardUtil.isKeyboardShowing(binding.etSearch, requireContext())) {
            KeyboardUtil.hideKeyboard(binding.etSearch, requireContext())
        }
    }

    /**
     * The search page is created once and reused on later searches.
     */
    fun showSearchFragmentView() {
        if (searchFragment == null) {
            searchFragment = TypeMusicSearchFragment.create()
        }
        musicFragments[1] = searchFragment!!
        pagerAdapter?.notifyItemChanged(1)
    }

    private fun baseActivity(): BaseActivity = mActivity

    private class VoiceStateCollector(private val fragment: EditMusicFragment) : FlowCollector<Boolean> {
        /**
         * Any emitted value closes and clears the search view, and the value itself is ignored.
         */
        override suspend fun emit(value: Boolean) {
            fragment.resetSearchView()
        }
    }

    private suspend fun removeOriginMusicCoroutine(it: ActiveEvent) {
        // Enabled publishes 0 on progressFlow and disabled publishes 1. The recent and local pages
        // then update their voice indicators to match.
        editorViewModel.progressFlow.emit(if (it.enabled) 0 else 1)
        if (it.enabled) {
            ToastUtils.show(baseActivity(), getString(R.string.origin_voice_close))
        } else {
            ToastUtils.show(baseActivity(), getString(R.string.recover_voice_close))
        }
        recentFragment?.setVoiceState(it.enabled)
        libraryFragment?.updateVolumeIcon(it.enabled)
    }

    private suspend fun trimExistCheckCoroutine(mediaEntity: MediaEntity): Boolean {
        return FileUtils.exists(mediaEntity.path)
    }

    private suspend fun trimFailCoroutine() {
        ToastUtils.show(baseActivity(), getString(R.string.trim_fail))
    }

    private suspend fun setCutMusicPathCoroutine(cutMusicItem: CutMusicItem, output: String) {
        cutMusicItem.path = FileUtils.toFilePath(output)
    }

    /**
     * The output path is resolved on IO. Search is then closed, random music is disabled for the
     * project, the item is emitted, and the screen is left before the music is reloaded.
     */
    private suspend fun trimFinishCoroutine(cutMusicItem: CutMusicItem, output: String) {
        withContext(Dispatchers.IO){
            setCutMusicPathCoroutine(cutMusicItem, output)
        }
        onBackPressed()
        MediaDataRepository.setRandomMusic(false)
        SharedPreferencesUtil.setRandomMusicEnabled(MediaDataRepository.getProjectID(), false)
        editorViewModel.cutMusicFlow.emit(cutMusicItem)
        binding.progressLayout.visibility = View.INVISIBLE
        baseActivity().onBackPressed()
        refreshMusic()
    }

    companion object {
        /**
         * Durations of 3,600,000 ms or more use the hour format. For example, 95,000 ms formats as
         * "01:35" with mm:ss.
         */
        fun formatTime(duration: Long): String {
            return if (duration >= 3600000) {
                TimeUtils.formatHourTime(duration)
            } else {
                TimeUtils.formatTime(duration, "mm:ss")
            }
        }
    }
}
