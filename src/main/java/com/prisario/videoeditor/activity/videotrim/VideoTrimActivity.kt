/*
 * The picker runs on MediaSelectActivity with a LoadMediaViewModel set to media type 2 and date
 * sorting, and it shows the list in a VideoFragment. It hears picks both from event-bus
 * MediaSelectionEvents and from onMediaPicked. Every pick goes through showTrimPreview, which
 * empties MediaDataRepository and the bottom row before AddMediaEntityCoroutine adds the new
 * video. Removing from the bottom row updates the count and the next button, and openTool then
 * branches on the mode read from the intent. The companion's activityRef lets other screens reach
 * the live instance and is cleared on destroy.
 */
package com.prisario.videoeditor.activity.videotrim

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.folder.MediaFolderPopup
import com.prisario.videoeditor.Event.MediaSelectionEvent
import com.prisario.videoeditor.activity.CompressActivity
import com.prisario.videoeditor.activity.EditVideoToMp3Activity
import com.prisario.videoeditor.activity.CropVideoActivity
import com.prisario.videoeditor.adapter.PickedClipAdapter
import com.prisario.videoeditor.base.MediaSelectActivity
import com.prisario.videoeditor.databinding.ActivityVideoTrimLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.MediaShowType
import com.prisario.videoeditor.entity.MediaSortType
import com.prisario.videoeditor.fragment.VideoFragment
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

/**
 * Picks one video for a video tool (the home screen's tools row): lists the device's videos (VideoFragment),
 * puts the picked video into the project (MediaDataRepository) and the bottom row, and "next" opens the tool of
 * [SELECT_MODE]: trim details (default), compress, to MP3 or crop.
 */
class VideoTrimActivity : MediaSelectActivity<ActivityVideoTrimLayoutBinding>() {

    /**
     * JvmField and the companion accessors expose this state to Java callers; it is null until
     * initViews.
     */
    @JvmField
    var bottomAdapter: PickedClipAdapter? = null
    @JvmField
    var videoFragment: VideoFragment? = null
    /**
     * Must stay non-null until initViews, which passes it with !!.
     */
    @JvmField
    var sortType: MediaSortType? = MediaSortType.DATE
    private var showType: MediaShowType? = MediaShowType.DATE
    private var selectMode = MODE_TRIM
    private var selectedMediaSetId = -1
    private var folderPopup: MediaFolderPopup? = null
    private var outputUri: Uri? = null

    override fun createBinding(): ActivityVideoTrimLayoutBinding =
        ActivityVideoTrimLayoutBinding.inflate(layoutInflater)

    override fun createViewModel(): LoadMediaViewModel = ViewModelProvider(this)[LoadMediaViewModel::class.java]

    override fun needsEventBus(): Boolean = true

    /** The picker starts a project: there is none to restore (no "data invalid" return to the home). */
    override fun restoreProject(savedInstanceState: Bundle?) {}

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        // Set on every initViews, so the newest picker replaces an older one.
        activityRef = WeakReference(this)
        // A missing or unknown mode falls to openTool's else branch, the trim details.
        selectMode = intent.getIntExtra(SELECT_MODE, MODE_TRIM)
        viewModel.mediaType = 2
        viewModel.setSortAndShowType(sortType!!, showType!!)
        // Removal goes to the repository first. The count is then re-read from this adapter, so an
        // empty row disables next.
        bottomAdapter = PickedClipAdapter { _, at ->
            MediaDataRepository.remove(at)
            updateSelectedCount(bottomAdapter!!.itemCount)
        }
        binding.recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recycler.adapter = bottomAdapter
        // Stays disabled until updateSelectedCount sees at least one item.
        binding.buttonNext.isEnabled = false
        binding.buttonNext.setOnClickListener { openTool() }
        binding.toolbar.setNavigationOnClickListener { finish() }
        val fragment = VideoFragment()
        videoFragment = fragment
        // commitNow attaches the fragment synchronously, before the collector and the first load
        // below start.
        supportFragmentManager.beginTransaction().replace(binding.rlContainer.id, fragment).commitNowAllowingStateLoss()
        // lifecycleScope cancels this collector when the screen is destroyed.
        lifecycleScope.launch { CollectShowTypeCoroutine(this@VideoTrimActivity).run() }
        viewModel.loadMedia(viewModel.mediaType)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only if it still points here, since a newer picker may already have replaced it.
        if (activityRef?.get() === this) activityRef = null
    }

    /** A video picked in the list (or from a folder): it goes into the project and the bottom row. */
    @Subscribe
    fun onMediaSelection(event: MediaSelectionEvent) {
        // Events without an entity are ignored.
        val entity = event.getEntity() ?: return
        showTrimPreview(entity, IntArray(2))
    }

    override fun onMediaPicked(entity: MediaEntity?) {
        if (entity != null) showTrimPreview(entity, IntArray(2))
    }

    /** The tools take one video: a new pick replaces the one before. */
    fun showTrimPreview(entity: MediaEntity, location: IntArray) {
        // Non-video entities are ignored, leaving the current pick in place.
        if (!entity.isVideo) return
        // Clearing happens before the add starts, so the new video is added to an empty project
        // and row.
        MediaDataRepository.clearData()
        bottomAdapter?.clear()
        lifecycleScope.launch {
            AddMediaEntityCoroutine(entity, this@VideoTrimActivity, ScrollToLastItemRunnable(this@VideoTrimActivity)).run()
        }
    }

    suspend fun addMediaEntitiesAsync(list: List<MediaEntity>) {
        // Only the first entity is added, keeping the one-video rule; an empty list adds nothing.
        list.firstOrNull()?.let { entity ->
            AddMediaEntityCoroutine(entity, this, ScrollToLastItemRunnable(this)).run()
        }
    }

    fun updateSelectedCount(count: Int) {
        binding.textNum.text = count.toString()
        // Example: 0 disables next, 1 enables it.
        binding.buttonNext.isEnabled = count > 0
    }

    /** Opens the tool of this screen's mode with the picked video. */
    fun openTool() {
        // With nothing picked the tap does nothing.
        if (MediaDataRepository.dataOperate.isEmpty()) return
        when (selectMode) {
            MODE_CROP -> startActivity(Intent(this, CropVideoActivity::class.java))
            MODE_COMPRESS -> startActivity(Intent(this, CompressActivity::class.java))
            MODE_MP3 -> startActivity(Intent(this, EditVideoToMp3Activity::class.java))
            else -> lifecycleScope.launch { delayedOpenDetailsTask() }
        }
    }

    fun getSelectedMediaSetId(): Int = selectedMediaSetId
    fun getFolderPopup(): MediaFolderPopup? = folderPopup
    fun getVideoFragment(): VideoFragment? = videoFragment
    fun setOutputUri(uri: Uri?) {
        outputUri = uri
    }

    companion object {
        const val SELECT_MODE = "select_mode"
        const val MODE_TRIM = 0
        const val MODE_CROP = 1
        const val MODE_COMPRESS = 2
        const val MODE_MP3 = 3

        /** The open picker, whose view model the screens it opens share. */
        @JvmField
        var activityRef: WeakReference<VideoTrimActivity>? = null

        /**
         * The mode goes in the SELECT_MODE extra; pass one of the MODE_ constants.
         */
        @JvmStatic
        fun launch(context: Context, mode: Int) {
            context.startActivity(Intent(context, VideoTrimActivity::class.java).putExtra(SELECT_MODE, mode))
        }

        /**
         * Same as launch.
         */
        @JvmStatic
        fun start(context: Context, mode: Int) = launch(context, mode)

        /**
         * These static accessors let Java code reach one instance's state.
         */
        @JvmStatic
        fun getBottomAdapter(activity: VideoTrimActivity): PickedClipAdapter? = activity.bottomAdapter

        @JvmStatic
        fun updateSelectedCount(activity: VideoTrimActivity, count: Int) = activity.updateSelectedCount(count)

        @JvmStatic
        fun getVideoFragment(activity: VideoTrimActivity): VideoFragment? = activity.videoFragment

        @JvmStatic
        fun getSortType(activity: VideoTrimActivity): MediaSortType? = activity.sortType

        @JvmStatic
        fun getShowType(activity: VideoTrimActivity): MediaShowType? = activity.showType

        @JvmStatic
        fun setShowType(activity: VideoTrimActivity, showType: MediaShowType) {
            activity.showType = showType
        }
    }
}
